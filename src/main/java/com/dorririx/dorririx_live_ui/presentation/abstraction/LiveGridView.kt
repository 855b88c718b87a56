package com.dorririx.dorririx_live_ui.presentation.abstraction

import com.dorririx.dorririx_core_live.datalayer.LiveRepository
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridAdapter
import live.rtc.LiveRtcEngine

/** The multi-host grid as its screen sets it up: its adapter, its stream, its shape and visibility. */
interface LiveGridView {
    fun setLiveGridAdapter(adapter: LiveGridAdapter?)

    /** The stream the grid's tiles and presenter follow: its repository's events and its RTC engine's videos. */
    fun initPresenter(liveRepository: LiveRepository<*>?, rtcEngine: LiveRtcEngine?)

    fun show()

    fun hide()

    /** "WxH" (for example "9x16"), or "match_parent" to fill the grid's space. */
    fun setAspectRatio(aspectRatio: String?)

    /** Builds the tiles again from the adapter. */
    fun reload()
}
