/*
 * Callbacks from the comment list to its host; every method has an empty default body, so
 * implementers override only what they use.
 */
package com.dorririx.core.live.comment.presentation

import app.model.BaseItem

interface CommentViewListener {
    fun onCommentAdded(commentWidgetData: BaseItem) {}
    fun onCommentRemoved(id: String?) {}

    fun onScrollEnded() {}
    fun onUserProfileClicked(id: String?) {}
    fun onCommentReplied(id: String?, text: String?, userId: String?) {}
    fun onPinnedAmaChanged(commentId: String?) {}
}
