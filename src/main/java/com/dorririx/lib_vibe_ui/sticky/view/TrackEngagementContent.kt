/*
 * A composable function object that, given an engagement scope, optionally registers a
 * sticky-creation engagement and then renders StickyCommentBox. The box is bound to the shared
 * comment, gif, color, focus and event-holder state. The state holders are passed by reference, so
 * handlers built here act on the same MutableState instances the caller holds.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.constraintlayout.compose.layoutId
import com.dorririx.common.extentions.capitalizeFirst
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationBaseEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyCreationEngagement

class TrackEngagementContent(
    private val stickyCreationBaseEventModel: StickyCreationBaseEventModel?,
    private val gifUrl: MutableState<String?>,
    private val stickyCreationExperiment: Boolean,
    private val comment: MutableState<String>,
    private val focusRequester: FocusRequester,
    private val keyboardListener: InputConnectionHandler?,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder>,
    private val stickyColor: MutableState<Pair<String, String>>,
) {
    @Composable
    operator fun invoke(
        engagementScope: EngagementEventScope
    ) {
        // This step is skipped when no base event model is supplied; the comment box still
        // renders.
        stickyCreationBaseEventModel?.let { model ->
            addStickyCreationEngagement(
                eventModel = model,
                scope = engagementScope
            )
        }

        StickyCommentBox(
            modifier = Modifier.layoutId("commentBox"),
            gifUrl = gifUrl.value,
            comment = if (stickyCreationExperiment) comment.value.capitalizeFirst() else comment.value,
            focusRequester = focusRequester,
            stickyCreationExperiment = stickyCreationExperiment,
            onValueChange = remember { CommentChangeHandler(comment = comment) },
            // Recreated only when the engagement scope or the gif state changes
            onFocusGained = remember(engagementScope, gifUrl) {
                // The keys are the scope and the gifUrl MutableState object, not its value. A new
                // comment, color or focusRequester instance does not rebuild this handler.
                CommentFocusHandler(
                    engagementScope = engagementScope,
                    comment = comment,
                    gifUrl = gifUrl,
                    focusRequester = focusRequester,
                    stickyColor = stickyColor
                )
            },
            keyboardListener = keyboardListener,
            stickyCreationEventDataHolder = stickyCreationEventDataHolder,
        )
    }
}
