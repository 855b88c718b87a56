/*
 * Click action that launches the suggested comment send in the view's widget scope; invoke returns
 * at once, and with no scope the click does nothing.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel

import kotlinx.coroutines.launch

class SuggestedCommentClickAction(
    private val view: OBSStreamContentView,
    private val message: String,
    private val model: SuggestedCommentModel,
    private val groupId: String
) : () -> Unit {
    override fun invoke() {
        view.widgetCoroutineScope?.launch { submitSuggestedComment(view, message, model, groupId) }
    }
}
