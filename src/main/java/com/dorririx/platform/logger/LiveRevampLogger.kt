package com.dorririx.platform.logger

/**
 * Analytics of the live page's follow nudge, profile and full-screen actions, for one live session.
 */
interface LiveRevampLogger {
    val lvSid: String
    val liveCardId: String?

    fun sendFollowNudgeImpression()

    fun sendFollowBottomSheetImpression()

    fun sendViewProfileClick(userId: String)

    fun sendFollowClick(userId: String, isFollowing: Boolean)

    fun setSessionInfo(channelId: String?, streamId: String?, liveCardId: String?, sourceScreen: String?)

    fun sendViewFollowBottomSheetClick()

    fun sendFollowNudgeClick()

    fun sendFullScreenToggle(isFullScreen: Boolean, type: FullScreenToggleSource)
}
