/*
 * Sends a comment through the data binding, then tells the host's comment listener either that a
 * paywall is needed or that the comment went out.
 */
package com.dorririx.platform.live.page.presentation.liveviews

suspend fun sendCommentOrPaywall(view: OBSStreamContentView, msg: String) {
    // The comment type depends on whether the feature is enabled.
    val commentTypeName = if (view.liveFeatReg.commentModeFeature().isEnabled) "nm" else "ac"
    // A missing data binding counts as false, so onCommentSent still runs.
    val paywallRequired = view.dataBinding?.sendCommentToRtm(msg, commentTypeName) ?: false
    if (paywallRequired) view.liveStoryViewListener?.hostSelectionListener?.commentListener?.onPaywallRequired()
    else view.liveStoryViewListener?.hostSelectionListener?.commentListener?.onCommentSent(msg)
}
