/*
 * Shows a horizontal row of suggested comments with a dismiss button, filled by an adapter whose
 * list this view edits directly. loadRandomGroup clears the row, picks one group at random from a
 * CommentSuggestions result, and passes that group's comments and id to the adapter. A dismiss
 * click goes to the listener given to setListener, which also hands the listener to the adapter.
 * Until a listener is set, a dismiss click does nothing.
 */
package com.dorririx.platform.live.comment_suggestions.presentation

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.base.data.models.CommentSuggestions
import com.dorririx.platform.base.extentions.formatId

import kotlin.random.Random

import lr.CommentActionListener

import nr.SuggestedCommentsAdapter

import zq.SuggestedCommentsBinding

open class SuggestedCommentsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: CommentActionListener? = null
    private val binding = SuggestedCommentsBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter: SuggestedCommentsAdapter = SuggestedCommentsAdapter()

    init {
        binding.suggestionsList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@SuggestedCommentsView.adapter
        }
        // The divider drawable is 8dp wide and 0 high and has no colour set, so it draws nothing
        // and only adds an 8dp gap between items.
        val divider = DividerItemDecoration(binding.suggestionsList.context, DividerItemDecoration.HORIZONTAL)
        val drawable = GradientDrawable()
        drawable.setSize(DimensionUtils.dpToPx(8), 0)
        divider.setDrawable(drawable)
        binding.suggestionsList.addItemDecoration(divider)

        binding.dismissButton.setOnClickListener(this::onDismissClicked)
    }

    private fun onDismissClicked(v: View) {
        listener?.onCommentDismissed()
    }

    fun clearSuggestions() {
        // The adapter's list is changed in place, so notifyDataSetChanged is needed to redraw the
        // row.
        adapter.suggestions.clear()
        adapter.notifyDataSetChanged()
    }

    // Shows the comments of a randomly picked group; returns the formatted group id, or null if nothing was shown.
    fun loadRandomGroup(result: CommentSuggestions?): String? {
        // The old suggestions are cleared first, so a null or empty result leaves the row empty.
        clearSuggestions()
        val groups = result?.suggestionGroupList
        if (groups.isNullOrEmpty()) {
            return null
        }
        val randomSelectedGroup = groups.randomOrNull(Random)
        // If the chosen group's comments are null, the chain stops and the group id is left
        // unchanged. An empty comment list still sets the id and returns it.
        return randomSelectedGroup?.let { group ->
            group.comments?.let { comments ->
                adapter.suggestions.addAll(comments)
                comments
            }?.let {
                adapter.setGroupId(group.id)
                adapter.notifyDataSetChanged()
                // A null group id gives null even though the group's comments are already showing.
                group.id?.formatId()
            }
        }
    }

    fun setListener(listener: CommentActionListener?) {
        this.listener = listener
        // Passing null detaches the listener from both the dismiss button and the adapter.
        adapter.setListener(listener)
    }
}
