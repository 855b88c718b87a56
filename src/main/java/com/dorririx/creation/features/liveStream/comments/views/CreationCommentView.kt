/*
 * Shows live-stream comments in a list inflated from creation_comment_view and hands its adapter,
 * list and see-more label to BaseCommentView. Callers push AMA state changes through
 * updateAmaInteraction, which edits the adapter's displayItems directly and then refreshes the
 * whole list.
 */
package com.dorririx.creation.features.liveStream.comments.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.comment.AmaCommentWidgetData
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.core.live.comment.presentation.views.BaseCommentView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import commentadapter.CommentAdapter

class CreationCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCommentView(context, attrs) {

    override val onCommentSingleTap: () -> Unit
        get() = {}

    override val startOffSet: Int = DimensionUtils.dpToPx(12f)
    override val endOffSet: Int = DimensionUtils.dpToPx(12f)
    override val baseCommentAdapter: CommentAdapter
    override val seeMoreView: TextView
    override val commentRecycleView: RecyclerView

    override val passTouchWhenScrollEnds: Boolean = false
    /**
     * Same instance as baseCommentAdapter, kept with its concrete type so setAdapterEnabled can
     * reach it.
     */
    private val commentAdapter  = CommentAdapter(context)

    /**
     * Inflation has to come first because requireViewById throws when the id is not yet in the
     * hierarchy. All abstract members are assigned before setupRecyclerView is called.
     */
    init {
        View.inflate(context, R.layout.creation_comment_view, this)
        commentRecycleView = requireViewById<RecyclerView>(R.id.comment_recycle_view)
        seeMoreView = requireViewById<TextView>(R.id.see_more_view)
        baseCommentAdapter = commentAdapter
        setupRecyclerView()
    }

    /**
     * Only "Answered", "Failed" and "Delete" change anything, and any other state returns without
     * a refresh. For "Answered" or "Failed", only the first item with targetId gets the new loader
     * state, and only if it is an AmaCommentWidgetData.
     */
    fun updateAmaInteraction(targetId: String?, state: String) {
        when (state) {
            "Answered", "Failed" -> {
                // the matching comment is updated below
            }

            "Delete" -> {
                // Removes every item with that id, not just the first.
                baseCommentAdapter.displayItems.removeAll { it.getId() == targetId }
                baseCommentAdapter.notifyDataSetChanged()
                return
            }

            else -> {
                return
            }
        }
        val item = baseCommentAdapter.displayItems.firstOrNull { item ->
            item.getId() == targetId
        }
        if (item is AmaCommentWidgetData) {
            item.amaCommentData?.amaLoaderState = state
        }
        baseCommentAdapter.notifyDataSetChanged()
    }
    fun setAdapterEnabled(enabled:Boolean) {
        commentAdapter.setEnabled(enabled)
    }

}
