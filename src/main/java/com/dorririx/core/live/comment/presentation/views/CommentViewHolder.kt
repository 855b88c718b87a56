package com.dorririx.core.live.comment.presentation.views

import androidx.recyclerview.widget.RecyclerView
import app.model.BaseItem

/**
 * Holds one comment widget of a live comment list (LiveCommentAdapter); the adapter creates the
 * widget for the item's view type, so the item bound to it is of the widget's own type.
 */
class CommentViewHolder(widget: BaseCommentWidget<out BaseItem>) : RecyclerView.ViewHolder(widget) {
    @Suppress("UNCHECKED_CAST")
    val widget: BaseCommentWidget<BaseItem> = widget as BaseCommentWidget<BaseItem>
}
