package com.dorririx.platform.logger

/**
 * Analytics of the trust strip shown over a live stream.
 */
interface TrustStripLogger {
    fun setSessionInfo(channelId: String?, streamId: String?, liveCardId: String?)

    fun sendStartImpression()

    fun sendClosedImpression(stripSeen: Int, duration: Int, isAuto: Boolean)
}
