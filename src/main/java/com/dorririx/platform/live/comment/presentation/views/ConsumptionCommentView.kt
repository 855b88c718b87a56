/*
 * Hosts the comment list for a live stream. It supplies its own adapter, offsets and tap handling
 * to BaseCommentView. The list stays hidden after inflation until setComments receives a non-empty
 * list, and the items themselves go to the base class through setParentList. Whether touches pass
 * through once scrolling ends comes from the live revamp config when the view is created.
 */
package com.dorririx.platform.live.comment.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.CollectionUtils
import com.dorririx.common.extentions.visible
import com.dorririx.common.extentions.gone
import com.dorririx.core.live.comment.presentation.views.BaseCommentView
import com.dorririx.common.live.comment.presentation.views.LiveCommentRecyclerView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.di.PlatformComponentHolder
import app.model.BaseItem
import commentadapter.CommentAdapter
import config.LiveRevampConfig
import databinding.CommentViewBinding

internal class ConsumptionCommentView(
    context: Context,
    attrs: AttributeSet?,
) : BaseCommentView(context, attrs) {

    override val commentRecycleView: LiveCommentRecyclerView by lazy { binding.commentRecycleView }

    override val seeMoreView: TextView by lazy { binding.seeMoreView }

    override val baseCommentAdapter: CommentAdapter by lazy { CommentAdapter(context) }

    override val startOffSet: Int by lazy { DimensionUtils.dpToPx(14F) }

    override val endOffSet: Int by lazy { DimensionUtils.dpToPx(4F) }

    /**
     * Set once in init from revampConfig; reading it there is what triggers the lazy config
     * lookup.
     */
    override val passTouchWhenScrollEnds: Boolean

    val revampConfig: LiveRevampConfig by lazy { PlatformComponentHolder.getPlatform().liveRevampConfig() }

    private val binding: CommentViewBinding

    private var singleTapCallback: (() -> Unit)? = null
    /**
     * Each read returns a new lambda that looks up singleTapCallback only when tapped, so a
     * callback set later with setListeners still takes effect.
     */
    override val onCommentSingleTap: () -> Unit
        get() = {
            singleTapCallback?.invoke()
        }

    init {
        passTouchWhenScrollEnds = revampConfig.shouldPassTouchWhenScrollEnds()

        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        binding = CommentViewBinding.inflate(LayoutInflater.from(context), this)
        // The list starts hidden so that an empty screen shows no list area.
        binding.commentRecycleView.gone()
        setupRecyclerView()
    }

    fun setListeners(singleTap: () -> Unit) {
        singleTapCallback = singleTap
    }

    fun setComments(dataList: List<BaseItem>) {
        // An empty or null list leaves the current visibility as it is; it does not hide the list
        // again.
        if (CollectionUtils.isNotNullOrEmpty(dataList)) {
            binding.commentRecycleView.visible()
        }
        setParentList(dataList)
    }

    fun scrollToPosition(index: Int) {
        commentRecycleView.scrollToPosition(index)
    }
}
