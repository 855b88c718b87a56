/*
 * Click handler for adding a GIF. It snapshots the sticky colours, sends an engagement with the
 * current comment and gifUrl, and enables tracking on the scope. It then calls d on the focus
 * requester, hides the keyboard if present, and finally hands control to onAddGifClick.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementScope
import com.dorririx.lib_vibe_ui.kmp.analytics.enableTracking

private class AddGifClickLambda(
    private val addGifEventScope: EngagementScope,
    private val comment: MutableState<String>,
    private val gifUrl: MutableState<String?>,
    private val focusRequester: FocusRequester,
    private val keyboard: SoftwareKeyboardController?,
    private val onAddGifClick: () -> Unit,
    private val stickyColorState: MutableState<Pair<String, String>>
) : Function0<Unit> {
    override fun invoke() {
        val colors = stickyColorState.value
        // The engagement is sent before enableTracking is called on the same scope.
        sendStickyEngagement(addGifEventScope, comment, colors, gifUrl)
        addGifEventScope.enableTracking()
        focusRequester.d()
        keyboard?.hide()
        // The caller's callback runs last, after the keyboard has been hidden.
        onAddGifClick()
    }
}
