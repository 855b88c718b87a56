package com.dorririx.platform.logger

/**
 * Analytics of the recorded-live player: clicks, stream quality and its control panel.
 */
interface PlayerLogger {
    val liveSessionId: String?

    fun sendPlayerClick(clickSource: String, videoTimestamp: Long?, channelId: String?, streamId: String?)

    fun sendStreamQualityImpression(streamQuality: String, channelId: String?, streamId: String?, liveCardId: String?)

    fun sendControlPanelImpression(channelId: String?, streamId: String?, liveCardId: String?)

    fun sendQualityOptionClick(streamQuality: String, bitrate: String, optionSelected: String, channelId: String?, streamId: String?)
}
