/*
 * Connects the grid base class to the RTC layer: each video-view hook forwards its arguments to
 * the video operation of one shared RtcOperations.
 */
package com.dorririx.dorririx_live_ui.presentation

import android.content.Context
import android.view.TextureView

import com.dorririx.dorririx_rtc_live.domain.operations.RtcOperations
import com.dorririx.dorririx_rtc_live.domain.operations.RtcVideoOperations

import livegrid.BaseGridController
import liverepository.BaseLiveRepository

class LiveGridController(baseLiveRepository: BaseLiveRepository<*>) : BaseGridController(baseLiveRepository) {

    /**
     * Built lazily, so the channel id and RTC client are read only when a hook first runs; later
     * calls reuse it.
     */
    private val rtcOperations : RtcOperations by lazy {
        RtcOperations(baseLiveRepository.liveDetails().channelId, baseLiveRepository.rtcClient())
    }

    override fun createTextureView(context: Context): TextureView {
        // A client operation that is not RtcVideoOperations makes this cast throw
        // ClassCastException.
        return (rtcOperations.clientOperation.operation() as RtcVideoOperations).createTextureView(context)
    }

    override fun setupVideoView(view: TextureView, uid: Int, role: Int) {
        (rtcOperations.clientOperation.operation() as RtcVideoOperations).setupVideoView(view, uid, role)
    }

    override fun updateVideoView(view: TextureView, uid: Int, role: Int) {
        (rtcOperations.clientOperation.operation() as RtcVideoOperations).updateVideoView(view, uid, role)
    }

}
