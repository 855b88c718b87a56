/*
 * Keeps a comment list following its newest entry until the user touches it, then shows a
 * new-comments counter instead. A touch down turns auto-scroll off. onDataChanged refreshes the
 * counter and scroll bounds and, only while auto-scroll is on, posts a smooth scroll to the end.
 * When scrolling settles, the counter is recomputed from the furthest position seen so far.
 * Tapping the counter turns auto-scroll back on and jumps to the end. The touch listener uses the
 * top and bottom bounds to decide when the parent may take over a vertical drag.
 */
package com.dorririx.core.live.comment.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

/**
 * A non-null getMaxVisibleDataSize that returns a value limits scrolling to exactly that position.
 * onHold fires each time the counter goes from hidden to shown.
 */
class AutoScrollingHelper(
    private val context: Context,
    private val seeMoreView: TextView,
    private val recyclerView: RecyclerView,
    private val getCommentDataSize: () -> Int,
    private val getMaxVisibleDataSize: (() -> Int?)?,
    private val onHold: () -> Unit,
    private val passTouchWhenScrollEnds: Boolean,
    private val onCommentSingleTap: () -> Unit
) {

    companion object {

    }

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private var autoScrollEnabled: Boolean = true
    /**
     * Only ever grows, so scrolling back up does not raise the unseen count.
     */
    private var maxSeenPosition: Int = 0

    /**
     * Last target a scroll was started for; -1 lets the first request through.
     */
    private var lastScrollPosition = -1

    private var seeMoreShown = false
    private var scrollOnTap = true

    /**
     * Taps are reported only once the detector has ruled out a double tap.
     */
    private val gestureListener = object: GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onCommentSingleTap()
            return true
        }
    }
    private val gestureDetector by lazy {
        GestureDetectorCompat(context, gestureListener)
    }

    private val smoothScroller by lazy {
        AutoScrollSmoothScroller(context)
    }

    /**
     * A Y of 0 is treated as no recorded touch start in ACTION_MOVE; it is reset on up or cancel.
     */
    private var touchStartY: Float = 0f
    private var touchStartX: Float = 0f
    private var isTouching = false

    private var reachedBottom = false
    private var reachedTop = false

    init {
        setupTouchListener()
        setupSeeMoreClick()
        setupScrollListener()
    }

    private fun updateScrollBounds() {
        reachedBottom = !recyclerView.canScrollVertically(1)
        reachedTop = !recyclerView.canScrollVertically(-1)
    }

    /**
     * Example: 50 comments with maxSeenPosition 40 gives unseen 10, so with auto-scroll off the
     * counter reads "10 new comments". If the layout manager is not linear, the last visible
     * position is Int.MAX_VALUE, so unseen is negative and no counter is shown.
     */
    private fun updateSeeMoreVisibility() {
        val lastVisible = getLastVisiblePosition()

        if (lastVisible > maxSeenPosition) {
            maxSeenPosition = lastVisible
        }

        val unseen = getCommentDataSize() - maxSeenPosition
        val unread = getCommentDataSize() - getLastVisiblePosition()

        if (unseen > 1 && !autoScrollEnabled) {
            seeMoreView.text = getNewCommentsText(unseen)
            seeMoreView.show()

            if (!seeMoreShown) onHold()
            seeMoreShown = true
        } else if (autoScrollEnabled || (unread<=1 && !isTouching)) {
            autoScrollEnabled = true
            seeMoreView.hide()
            seeMoreShown = false
        }
    }

    private fun scrollToEndSmooth() {
        scrollToPosition(true, getCommentDataSize())
    }

    private fun getCommentDataSize(): Int {
        return getCommentDataSize.invoke()
    }

    private fun getLastVisiblePosition(): Int {
        val layohManager = recyclerView.layoutManager
        val layoutMangerLinear = layohManager as? LinearLayoutManager
        // A missing or non-linear layout manager yields Int.MAX_VALUE.
        return layoutMangerLinear?.findLastVisibleItemPosition() ?: Int.MAX_VALUE
    }

    private fun getNewCommentsText(unreadCommentCount: Int): String {
        return if (unreadCommentCount > 99) {
            "99+ ${resourceProvider.getString(R.string.new_comments)}"
        } else {
            "$unreadCommentCount ${resourceProvider.getString(R.string.new_comments)}"

        }
    }

    private fun setupTouchListener() {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

                // Every event goes to the detector first, so taps are seen even though this
                // listener never intercepts.
                gestureDetector.onTouchEvent(e)

                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartY = e.y
                        touchStartX = e.x
                        isTouching = true
                        // Stops the parent from taking the gesture while the finger is down.
                        rv.parent?.requestDisallowInterceptTouchEvent(true)

                        // Any touch pauses following; it resumes through the counter tap or
                        // updateSeeMoreVisibility.
                        setAutoScrollEnabled(false)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (passTouchWhenScrollEnds) {
                            // Finger moving up (start y 300, now 250) while at the bottom lets the
                            // parent intercept; moving down at the top does the same.
                            if (touchStartY != 0f && touchStartY > e.y && reachedBottom) {
                                rv.parent?.requestDisallowInterceptTouchEvent(false)
                            } else if (touchStartY != 0f && touchStartY < e.y && reachedTop ) {
                                rv.parent?.requestDisallowInterceptTouchEvent(false)
                            } else {
                                rv.parent?.requestDisallowInterceptTouchEvent(true)
                            }
                        }

                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                        touchStartY = 0f
                        isTouching = false
                    }
                }

                // Returning false leaves scrolling to the RecyclerView itself.
                return false
            }
        })
    }

    private fun setupScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSeeMoreVisibility()
                }

                // Both flags are true only when idle, so the parent is never handed a drag
                // mid-scroll.
                reachedBottom = !recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                reachedTop = !recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    private fun setupSeeMoreClick() {
        seeMoreView.setOnClickListener {
            onSeeMoreClicked()
        }
    }

    private fun onSeeMoreClicked() {
        seeMoreView.hide()
        // Set before the posted jump, so data changes arriving in between keep following.
        autoScrollEnabled = true

        if (scrollOnTap) {
            // Posted so the jump runs after the current click has been handled.
            seeMoreView.post { scrollToEnd() }
        }
    }

    private fun scrollToEnd() {
        scrollToPosition(false, getCommentDataSize())
    }

    /**
     * Example: with a limit of 20, a request for 30 is ignored and only 20 is scrolled to.
     */
    fun scrollToPosition(isSmoothScrolling: Boolean, targetPosition: Int) {
        // When a visible limit is provided, only scroll to exactly that position
        if (getMaxVisibleDataSize?.invoke() != null) {
            if (targetPosition != getMaxVisibleDataSize.invoke()) {
                return
            }
        }

        // A repeated target is ignored. It is recorded only when a scroll is started, so a skipped
        // smooth scroll can still be retried for the same target.
        if (lastScrollPosition == targetPosition) return

        if (targetPosition == RecyclerView.NO_POSITION) return
        if (recyclerView.layoutManager == null) return

        // Only one smooth scroll runs at a time; the shared smoothScroller gets its new target
        // here.
        if (isSmoothScrolling && !recyclerView.layoutManager!!.isSmoothScrolling) {
            lastScrollPosition = targetPosition
            smoothScroller.targetPosition = targetPosition
            recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
        } else if (!isSmoothScrolling) {
            lastScrollPosition = targetPosition
            recyclerView.scrollToPosition(targetPosition)
        }
    }

    fun onDataChanged() {
        updateSeeMoreVisibility()
        updateScrollBounds()

        if (autoScrollEnabled) {
            // Posted rather than run at once, so the scroll happens after the current call
            // returns.
            recyclerView.post { scrollToEndSmooth() }
        }
    }

    /**
     * Does not touch the counter; it takes effect on the next data change or idle scroll.
     */
    fun setAutoScrollEnabled(enabled: Boolean) {
        autoScrollEnabled = enabled
    }
}
