/*
 * Base view for a live comment list. setupRecyclerView attaches the adapter with a bottom-anchored
 * vertical layout. handleRtmMessage turns real-time messages into additions or deletions, and
 * setParentList loads a whole list at once. Additions go through addMessage and updateList, which
 * keep the adapter's items and displayItems in step and diff them, so inserts reach the
 * AutoScrollingHelper through an adapter observer. setupRecyclerView must run before updateList,
 * which reads the adapter back from the RecyclerView.
 */
package com.dorririx.core.live.comment.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.BaseItem
import com.dorririx.common.extentions.findIndexOrNull
import com.dorririx.common.extentions.scrollToBottom
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.SpacingItemDecoration
import com.dorririx.core.live.comment.domain.RtmCommentParser
import com.dorririx.core.live.comment.presentation.CommentViewListener
import app.live.comment.LiveCommentAdapter
import app.live.comment.LiveCommentDiffCallback
import com.dorririx.core.live.comment.util.AutoScrollingHelper
import com.dorririx.core.rtmmodel.FollowActionRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.RtmUserInfo
import com.dorririx.core.rtmmodel.TargetedRtm
import com.dorririx.core.rtmmodel.UserJoinedRtm

abstract class BaseCommentView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Number of older entries kept when a new comment is appended; see addMessage.
     */
    val maxSize = 200

    val liveFeatReg by lazy { FeatureRegistriesComponentHolder.getComponent().liveFeatureGates }

    abstract val commentRecycleView: RecyclerView

    abstract val seeMoreView: TextView
    abstract val baseCommentAdapter: LiveCommentAdapter
    abstract val startOffSet: Int
    abstract val endOffSet: Int
    abstract val passTouchWhenScrollEnds: Boolean
    abstract val onCommentSingleTap: (() -> Unit)

    /**
     * Built on first access, usually the first insert seen by the adapter observer. It reads the
     * data size through a lambda, so it gets the current count each time it asks, and it forwards
     * scroll end to the adapter's listener.
     */
    val scrollingHelper: AutoScrollingHelper by lazy {
        AutoScrollingHelper(context,
            seeMoreView,
            commentRecycleView,
            { commentDataSize },
            getMaxVisibleDataSize,
            {
                baseCommentAdapter.commentListener?.onScrollEnded()
            },
            passTouchWhenScrollEnds,
            onCommentSingleTap
        )
    }

    /**
     * Last index of displayItems; -1 when the list is empty.
     */
    private val commentDataSize: Int get() = baseCommentAdapter.displayItems.size - 1

    private fun addMessage(commentWidgetData: BaseItem) {
        val newList = ArrayList<BaseItem>()
        // A match by getId decides between replacing the entry in place and appending a new one.
        val existingItem = baseCommentAdapter.displayItems.find { it.getId() == commentWidgetData.getId() }

        // A new item whose getName is "rj" is dropped, but an existing item with that name still
        // replaces its entry.
        if (existingItem == null && commentWidgetData.getName() == "rj") {
            // Don't show the comment
            return
        }

        val itemsList = baseCommentAdapter.displayItems
        // Trims only for new items. Example: with 250 items fromIndex is 50, so 200 are kept and
        // the new one makes 201. At exactly 200 nothing is dropped, so the list settles at 201.
        val fromIndex = if (existingItem == null && itemsList.size > maxSize) itemsList.size - maxSize else 0
        newList.addAll(baseCommentAdapter.displayItems.drop(fromIndex))

        val index = newList.findIndexOrNull { it.getId() == commentWidgetData.getId() }
        if (index != null) {
            newList[index] = commentWidgetData
        } else {
            newList.add(commentWidgetData)
        }
        // items is refilled before updateList, which diffs against displayItems, not items.
        baseCommentAdapter.items?.clear()
        baseCommentAdapter.items?.addAll(newList)
        updateList(newList)
    }

    private val seeMoreViewDrawable: GradientDrawable
        get() {
            val bgDrawable = GradientDrawable()
            bgDrawable.cornerRadius = DisplayUtils.dpToPxCeil(13f).toFloat()
            bgDrawable.colors = intArrayOf(
                Color.parseColor("#ff343a"), Color.parseColor("#ff9623")
            )
            bgDrawable.orientation = GradientDrawable.Orientation.TL_BR
            return bgDrawable
        }

    private fun registerAdapterObserver() {
        baseCommentAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only inserts reach the scrolling helper; in-place replacements and
            // notifyDataSetChanged calls (setParentList, deletions) do not.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                scrollingHelper.onDataChanged()
            }
        })
    }

    fun updateList(list: List<BaseItem>) {
        val adapter = commentRecycleView.adapter as LiveCommentAdapter
        // The diff is computed before submitItems, while displayItems still holds the old list. It
        // is dispatched after submitting, so the adapter reports changes against the new data.
        val productDiffCallback = LiveCommentDiffCallback(adapter.displayItems, list)
        val diffResult = DiffUtil.calculateDiff(productDiffCallback)
        adapter.submitItems(list)
        diffResult.dispatchUpdatesTo(adapter)
    }

    fun setupRecyclerView() {
        commentRecycleView.layoutManager = LinearLayoutManager(
            commentRecycleView.context, RecyclerView.VERTICAL, false
        ).apply {
            // stackFromEnd anchors the items to the bottom of the view.
            stackFromEnd = true
        }
        commentRecycleView.adapter = baseCommentAdapter
        commentRecycleView.addItemDecoration(
            SpacingItemDecoration(
                startOffSet,
                0,
                endOffSet,
                DisplayUtils.dpToPxCeil(14f)
            )
        )
        seeMoreView.background = seeMoreViewDrawable
        registerAdapterObserver()
    }

    fun isRtmMessageVisible(rtmMessage: RtmMessage?): Boolean {

        // Joins and follows depend on feature gates; every other type, and null, counts as
        // visible.
        when (rtmMessage) {
            is UserJoinedRtm -> {
                return liveFeatReg.cmtOnJoin2.isEnabled
            }

            is FollowActionRtm -> {
                return liveFeatReg.cmtOnFollow2.isEnabled
            }

            else -> {
                return true
            }
        }
    }

    fun handleRtmMessage(rtmMessage: RtmMessage?) {
        // Only messages whose data is RtmUserInfo become comments; a null parse result adds
        // nothing.
        if (rtmMessage?.data is RtmUserInfo && isRtmMessageVisible(rtmMessage)) {
            rtmMessage.let {
                val comment = RtmCommentParser.parse(it)
                comment?.let { commentWidget ->
                    commentRecycleView.scrollToBottom()
                    addMessage(commentWidget)
                }
            }
        }

        // Deletions are applied to both displayItems and items, then the whole list is redrawn
        // without a diff.
        if (rtmMessage?.data is TargetedRtm) {
            RtmCommentParser.applyDeletions(rtmMessage, baseCommentAdapter.displayItems)
            baseCommentAdapter.items?.let { RtmCommentParser.applyDeletions(rtmMessage, it) }
            baseCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Null by default; it is read once, when scrollingHelper is built, and passed to
     * AutoScrollingHelper.
     */
    open val getMaxVisibleDataSize: (() -> Int)? = null

    /**
     * displayItems and items each get a copy of the entries.
     */
    fun setParentList(dataList: List<BaseItem>) {
        // Replaces both lists wholesale and redraws without a diff, so the insert observer does
        // not notify the scrolling helper.
        baseCommentAdapter.displayItems.clear()
        baseCommentAdapter.displayItems.addAll(dataList)
        baseCommentAdapter.items = dataList.toMutableList()
        baseCommentAdapter.notifyDataSetChanged()
    }

    fun setViewListener(commentViewListener: CommentViewListener?) {
        // The same listener also receives onScrollEnded from scrollingHelper.
        baseCommentAdapter.commentListener = commentViewListener
    }
}
