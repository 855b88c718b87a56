/*
 * Sends a suggested comment when a suggestion is tapped: invoking it launches sendSuggestedComment
 * with the stored message, model and group id in the view's widget coroutine scope.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel
import kotlinx.coroutines.launch

class CommentSuggestionClickAction(
    private val view: LiveStreamContentView,
    private val message: String,
    private val model: SuggestedCommentModel,
    private val groupId: String,
) : () -> Unit {
    override fun invoke() {
        // When widgetCoroutineScope is null, nothing is launched and the tap has no effect.
        view.widgetCoroutineScope?.launch {
            view.sendSuggestedComment(message, model, groupId)
        }
    }
}
