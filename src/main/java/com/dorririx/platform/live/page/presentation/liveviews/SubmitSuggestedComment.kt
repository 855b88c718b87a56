/*
 * Sends a suggested comment with the fixed type "ac"; only when the send returns true are the
 * suggestions dismissed and the host told which model and group were picked.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel

suspend fun submitSuggestedComment(
    view: OBSStreamContentView, message: String, model: SuggestedCommentModel, groupId: String
) {
    if (view.dataBinding?.sendCommentToRtm(message, "ac") == true) {
        view.onSuggestedCommentsDismissed()
        view.liveStoryViewListener?.hostSelectionListener?.commentActionListener?.onSuggestedCommentSelected(
            model, groupId
        )
    }
}
