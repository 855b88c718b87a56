/*
 * Binds a stream invite to the request-to-join strip together with the current stream, then
 * reports the strip's bind result to onRequestJoinStripBound.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.common.live.invite.StreamInvite

internal fun LiveStreamContentView.bindRequestToJoinStrip(invite: StreamInvite) {
    // The log listener is null when there is no listener or widget provider.
    val logListener = liveStoryViewListener?.widgetProvider()?.streamLogListener()
    onRequestJoinStripBound(
        viewBinding.requestJoinCustomView.bindInvite(
            logListener,
            invite,
            currentLiveStream,
        ),
    )
}
