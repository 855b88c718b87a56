/*
 * Click handler for discarding the chosen GIF. It snapshots the colours, sends an engagement, and
 * enables tracking on the scope. It then clears gifUrl to null and finally calls f on the focus
 * requester.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementScope
import com.dorririx.lib_vibe_ui.kmp.analytics.enableTracking

private class DiscardGifClickLambda(
    private val discardGifScope: EngagementScope,
    private val comment: MutableState<String>,
    private val gifUrl: MutableState<String?>,
    private val focusRequester: FocusRequester,
    private val stickyColorState: MutableState<Pair<String, String>>,
) : Function0<Unit> {
    override fun invoke() {
        val colors = stickyColorState.value
        sendStickyEngagement(discardGifScope, comment, colors, gifUrl)
        discardGifScope.enableTracking()
        // Clearing happens after sendStickyEngagement, so the event is sent while gifUrl still
        // holds the discarded URL.
        gifUrl.value = null
        focusRequester.f()
    }
}
