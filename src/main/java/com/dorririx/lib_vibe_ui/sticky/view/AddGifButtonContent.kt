/*
 * Wraps the add-GIF button. On every composition it records a sticky-creation engagement, derives
 * the button's visibility from the stop-word flag, and builds a remembered click handler. It then
 * hands all of these to addGifButton. The comment, gifUrl and sticky-colour states are shared with
 * the click handler as state holders, so the handler reads their current values when it is
 * clicked, not when it was built.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.constraintlayout.compose.layoutId
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationBaseEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyCreationEngagement

private class AddGifButtonContent(
    private val stickyCreationBaseEventModel: StickyCreationBaseEventModel?,
    private val isStopWordVisible: MutableState<Boolean>,
    private val gifUrl: MutableState<String?>,
    private val keyboard: SoftwareKeyboardController?,
    private val onAddGifClick: () -> Unit,
    private val stickyCreationExperiment: Boolean,
    private val comment: MutableState<String>,
    private val focusRequester: FocusRequester,
    private val stickyColorState: MutableState<Pair<String, String>>
) {
    @Composable
    fun invoke(
        addGifEventScope: EngagementScope
    ) {
        // With a null base event model, no engagement is added for this composition.
        if (stickyCreationBaseEventModel != null) {
            addStickyCreationEngagement(
                stickyCreationBaseEventModel,
                addGifEventScope
            )
        }
    
        // The id must match the reference the enclosing ConstraintLayout constrains.
        val addGifButtonModifier = Modifier.layoutId("addGifBtn")
        // The button is hidden while the stop word is shown.
        val isVisible = !isStopWordVisible.value
    
        // Only these four values are keys. If comment, focusRequester or stickyColorState are
        // replaced by new instances, the earlier handler keeps the old ones until a key changes.
        val addGifClickLambda = remember(gifUrl, addGifEventScope, keyboard, onAddGifClick) {
            AddGifClickLambda(
                addGifEventScope,
                comment,
                gifUrl,
                focusRequester,
                keyboard,
                onAddGifClick,
                stickyColorState
            )
        }
    
        addGifButton(
            addGifButtonModifier,
            isVisible,
            addGifClickLambda,
            stickyCreationExperiment
        )
    }
}
