/*
 * Sends a suggested comment in ac mode and, only on success, notifies the view and the suggestion
 * widget.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel

internal suspend fun LiveStreamContentView.sendSuggestedComment(
    msg: String,
    model: SuggestedCommentModel,
    groupId: String,
) {
    // A null dataBinding or a failed send ends here silently, unlike a typed comment.
    val wasSent = dataBinding?.sendCommentToRtm(msg, "ac") ?: false
    if (wasSent) {
        notifySuggestedCommentSent()
        liveStoryViewListener?.widgetProvider()?.commentSuggestionWidget()
            ?.onSuggestionSent(model, groupId)
    }
}
