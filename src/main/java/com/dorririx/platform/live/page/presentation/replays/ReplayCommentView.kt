/*
 * Shows the chat comments of a replay, taking batches from segment updates of a
 * ReplayCommentDataStore and keeping the adapter list sorted by timestamp. startReplay asks the
 * store to load comments, and startObservingReplay marks the view showable and collects updates
 * until its scope is cancelled. Each batch is parsed, merged and diffed into the adapter. The view
 * then scrolls to the last comment at or before the playback position. seekReplay re-initialises
 * the store's segments, and stopReplay empties the list and hides the view.
 */
package com.dorririx.platform.live.page.presentation.replays

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import com.dorririx.common.extentions.filterNotIn
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.isItemVisible
import com.dorririx.core.extentions.orZero
import com.dorririx.common.extentions.visible
import com.dorririx.core.live.comment.domain.RtmCommentParser
import com.dorririx.core.live.comment.presentation.views.BaseCommentView
import com.dorririx.common.live.comment.presentation.views.LiveCommentRecyclerView
import com.dorririx.common.live2.rtmmodel.RtmCommentData
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.R
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.presentation.liveviews.ReplayCommentDataStore
import commentadapter.CommentAdapter
import commentdiff.CommentDiffCallback
import app.comment.CommentData2
import databinding.ViewReplayCommentBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import liveconfig.LiveRevampConfig
import replaydata.ReplayDataSource

class ReplayCommentView(
    context: Context, attrs: AttributeSet? = null
) : BaseCommentView(context, attrs) {

    override val commentRecycleView: LiveCommentRecyclerView by lazy {
        binding.commentRecycleView
    }

    override val seeMoreView: TextView by lazy { binding.seeMoreView }
    override val baseCommentAdapter: CommentAdapter by lazy {
       CommentAdapter(context)
    }

    override val startOffSet: Int by lazy {
        DimensionUtils.dpToPx(14f)
    }

    override val endOffSet: Int by lazy {
        DimensionUtils.dpToPx(4f)
    }

    val revampConfig: LiveRevampConfig by lazy {
        PlatformComponentHolder.getPlatform().liveRevampConfig()
    }

    /**
     * This is read during construction, so revampConfig's lazy initialiser runs as soon as the
     * view is built.
     */
    override val passTouchWhenScrollEnds: Boolean = revampConfig.shouldPassTouchWhenScrollEnds()

    /**
     * This gates setCommentsVisible. Only startObservingReplay sets it true, and stopReplay sets
     * it false.
     */
    var canShow: Boolean = false
    private var replayJob: Job? = null

    private val replayDataSource: ReplayDataSource? by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().replayDataSource()
    }


    /**
     * This exists only when replayDataSource is non-null. Without it, loading, seeking, clearing
     * and observing all do nothing.
     */
    private val replayCommentDataStore: ReplayCommentDataStore? by lazy {
        replayDataSource?.let { ReplayCommentDataStore(it) }
    }

    /**
     * startObservingReplay sets this. Until then getMaxVisibleDataSize yields null.
     */
    private var currentPositionProvider: (() -> Long)? = null

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * This property sits before the second init block, so binding is assigned before
     * setupCommentList can reach views through it. The list starts hidden and is shown by
     * appendComments.
     */
    private val binding = ViewReplayCommentBinding.inflate(LayoutInflater.from(context), this).apply {
        commentRecycleView.gone()
        background = ContextCompat.getDrawable(context, R.drawable.ic_solo_cast)
        commentRecycleView.bottomFadingEdgeStrengthValue = DimensionUtils.dpToPx(36f)
    }

    init {
        setupCommentList()
    }

    // Index of the last comment posted at or before the current playback position
    override val getMaxVisibleDataSize: () -> Int? = {
        currentPositionProvider?.invoke()?.let { positionMs ->
            val data = baseCommentAdapter.commentList()
            // For example, with timestamps 1000, 3000 and 5000 and a position of 4000, the match
            // is 3000, which gives index 1. Missing timestamps count as 0.
            data.findLast {
                it.timestamp.orZero() <= positionMs
            }?.let { data.indexOf(it) }
        }
    }


    override val onCommentSingleTap: () -> Unit
        get() = {
            singleTapListener?.invoke()
        }

    suspend fun startObservingReplay(
        currentPosition: () -> Long,
        replayCommentEnabled: () -> Boolean
    ) {
        // canShow is set before collection starts so that setCommentsVisible(true) in the
        // collector can show the view.
        canShow = true
        replayCommentDataStore?.ensureScope()
        currentPositionProvider = currentPosition
        observeReplay(currentPosition, replayCommentEnabled)
    }


    private var singleTapListener: (() -> Unit)? = null

    fun setListeners(
        singleTap: () -> Unit
    ) {
        this.singleTapListener = singleTap
    }


    private suspend fun observeReplay(
        currentPosition: () -> Long,
        replayCommentEnabled: () -> Boolean,
    ) {
        // A disabled replay returns before launching anything, but canShow and the position
        // provider set by the caller stay in place.
        if (!replayCommentEnabled.invoke()) return
        // Any earlier collector is cancelled first, so one job at a time feeds the adapter.
        replayJob?.cancel()
        // coroutineScope waits for the launched job, so startObservingReplay suspends for as long
        // as collection runs.
        coroutineScope {
            replayJob = launch {
                replayDataSource?.replayTracker()?.onObserveStarted()
                val replayCommentFlow = replayCommentDataStore?.observeSegmentUpdates() ?: return@launch
                replayCommentFlow.collect {
                    val commentList = it?.messages
                    if (it == null || commentList.isNullOrEmpty()) return@collect
                    setCommentsVisible(true)
                    val shouldScroll = it.addIndividually
                    // When addIndividually is true, each comment becomes its own batch. The
                    // collector scrolls only when appendComments added nothing new and auto-scroll
                    // is still enabled.
                    if (appendComments(!shouldScroll, it.messages) || !scrollingHelper.isAutoScrollEnabled()) {
                        return@collect
                    }
                    scrollToTimestamp(currentPosition.invoke())
                }
            }
        }
    }

    fun startReplay(channelId: String, streamId: String, startTimeMs: Long?, currentDuration: Long) {
        replayCommentDataStore?.loadCommentsForReplay(channelId, streamId, startTimeMs, currentDuration)

    }

    private fun appendComments(
        addNewCommentsAtOnce: Boolean, list: List<RtmMessage>?,
    ): Boolean {
        // Returning false for an empty list lets the caller fall through to scrolling.
        if (list.isNullOrEmpty()) return false
        scrollingHelper.setUserScrolled(false)
        commentRecycleView.visible()
        val newCommentList = mutableListOf<CommentData2>()
        list.forEach {
            if (it.data is RtmCommentData) {
                RtmCommentParser.parseComment(it)?.also { comment ->
                    newCommentList.add(comment)
                }
            }
        }
        // When filterNotIn against the current adapter list leaves nothing, no update is made and
        // false is returned.
        val filterList =
            newCommentList.filterNotIn(baseCommentAdapter.commentList())
        if (filterList.isEmpty()) return false
        // For example, three new comments added at once form one batch and one diff. Added
        // individually, they form three single-comment batches and three diffs.
        val addingList = if (addNewCommentsAtOnce) mutableListOf(filterList) else {
            filterList.map { listOf(it) }
        }
        replayDataSource?.replayTracker()?.onCommentsAdded(addingList)
        addingList.forEach {
            // Each batch is merged with the current list and re-sorted, so late or out-of-order
            // comments still land in timestamp order.
            val data = baseCommentAdapter.commentList() + it
            val sortedData = data.sortedBy { comment -> comment.timestamp }
            val callback = CommentDiffCallback(
                baseCommentAdapter.commentList(), sortedData
            )
            val result = DiffUtil.calculateDiff(callback)
            // The new list is stored before dispatching, so the adapter already reports the new
            // contents when it is notified.
            baseCommentAdapter.updateCommentList(sortedData.toMutableList())
            result.dispatchUpdatesTo(baseCommentAdapter)
        }
        return true
    }

    fun showSeeMoreView() {
        binding.seeMoreView.visible()
        scrollingHelper.setSeeMoreShown(true)
    }

    fun setCommentsVisible(value: Boolean) {
        // Both conditions must hold. After stopReplay, even a call with true hides the view.
        if (canShow && value) {
            visible()
        } else {
            gone()
        }
    }

    fun seekReplay(seekTo: Long) {
        // Only the store's segments are reset here. Any scrolling happens later, when the
        // collector handles new updates.
        replayCommentDataStore?.initSegments(seekTo)
    }

    fun stopReplay() {
        canShow = false
        // The adapter list is cleared in place, and the whole list is refreshed because every item
        // is gone.
        baseCommentAdapter.commentList().clear()
        baseCommentAdapter.notifyDataSetChanged()
        replayCommentDataStore?.clear()
        gone()
    }

    fun scrollToTimestamp(timeStamp: Long?) {
        val position = timeStamp ?: return
        val layoutManager = commentRecycleView.layoutManager
        // Scroll requests are ignored while a smooth scroll is still running, so it is not
        // interrupted.
        if (layoutManager?.isSmoothScrolling.orFalse()) return
        val data = baseCommentAdapter.commentList()
        data.findLast {
            it.timestamp.orZero() <= position
        }?.also { comment ->
            val index = data.indexOf(comment)
            replayDataSource?.replayTracker()?.onScrolledToComment(timeStamp, index, comment.toString())
            // When the target index passes isItemVisible, scrollingHelper scrolls to it. Otherwise
            // the index is passed to p1.
            if (commentRecycleView.isItemVisible(index, 1)) {
                scrollingHelper.scrollToPosition(true, index)
            } else {
                commentRecycleView.p1(index)
            }
        }
    }
}
