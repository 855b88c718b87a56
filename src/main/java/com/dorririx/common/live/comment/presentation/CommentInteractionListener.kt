package com.dorririx.common.live.comment.presentation

import app.model.BaseItem

/**
 * What the live host does with a comment of its chat: a tapped commenter (by user id), a comment
 * to show as a widget, and the action menu of a comment (its id, text and commenter).
 */
interface CommentInteractionListener {
    fun onCommentSelected(id: String?)

    fun showCommentWidget(commentWidgetData: BaseItem)

    fun onCommentAction(id: String?, text: String?, userId: String?)
}
