/*
 * Sends a typed comment over RTM and tells the comment widget whether it succeeded, handing the
 * text back on failure.
 */
package com.dorririx.platform.live.page.presentation.liveviews

internal suspend fun LiveStreamContentView.sendCommentAndNotify(msg: String) {
    // Mode is nm when the comment mode feature is enabled, else ac.
    val mode = if (liveFeatReg.commentModeFeature().isEnabled) "nm" else "ac"
    // A null dataBinding counts as a failed send.
    val wasSent = dataBinding?.sendCommentToRtm(msg, mode) ?: false
    if (wasSent) {
        liveStoryViewListener?.widgetProvider()?.commentWidget()?.onCommentSent()
    } else {
        liveStoryViewListener?.widgetProvider()?.commentWidget()?.onCommentFailed(msg)
    }
}
