package com.dorririx.lib_buzz_api

import app.buzz.widget.MediaWidgetData
import app.buzz.widget.TitleHeaderWidgetData
import app.playback.PlaybackSession

/**
 * Data source for the buzz feed.
 */
interface BuzzDataSource {
    /**
     * Loads the initial TitleHeaderWidgetData from local config.
     */
    suspend fun loadLocalConfig() : TitleHeaderWidgetData

    /**
     * Builds sessions from the given string instead of from local config. It suspends, so call it
     * from a coroutine.
     */
    suspend fun loadLocalWidgetData(localWidgetData : String) : List<PlaybackSession>?

    suspend fun uploadMedia(mediaData : MediaWidgetData) : String?
}
