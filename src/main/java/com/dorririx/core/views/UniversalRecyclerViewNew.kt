/*
 * A RecyclerView bound to a UniversalAdapter that asks the adapter to load more as the list
 * scrolls, and scrolls smoothly when the adapter raises its "sc" event. setUniversalAdapter is the
 * only way to attach an adapter, since setAdapter throws. Each scroll reports child count, item
 * count and first visible position to checkLoadMore. Each adapter change starts a two-frame check
 * that makes a zero-distance scroll if updates are still pending.
 */
package com.dorririx.core.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.core.views.UniversalRecyclerView.UniversalAdapter
import app.listener.EventListenerBase

class UniversalRecyclerViewNew(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var universalAdapter: UniversalAdapter? = null

    // After any adapter change, nudges the list with a zero scroll once the update is pending.
    private val dataObserver: AdapterDataObserver = object : AdapterDataObserver() {
        // Runs one frame after a change and only while adapter updates are pending; it then schedules the nudge for
        // the following frame.
        private val reportRunnable = Runnable { postScrollUpdate(this@UniversalRecyclerViewNew) }
        private val nudgeRunnable = Runnable { nudgeScroll(this@UniversalRecyclerViewNew) }
        private fun postScrollUpdate(view: UniversalRecyclerViewNew) {
            if (view.hasPendingAdapterUpdates()) {
                view.postOnAnimation(nudgeRunnable)
            }
        }

        private fun nudgeScroll(view: UniversalRecyclerViewNew) {
            if (view.hasPendingAdapterUpdates()) {
                view.scrollBy(0, 0)
            }
        }

        // Cancels both runnables before posting, so a burst of changes in one frame yields a
        // single report, and each new change restarts the two-frame wait.
        private fun scheduleReport() {
            removeCallbacks(reportRunnable)
            removeCallbacks(nudgeRunnable)
            postOnAnimation(reportRunnable)
        }

        override fun onChanged() {
            super.onChanged()
            scheduleReport()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            scheduleReport()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            scheduleReport()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            scheduleReport()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            scheduleReport()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            scheduleReport()
        }
    }
    /**
     * Reports on each onScrolled call; nothing happens without a layout manager.
     */
    private val scrollListener: OnScrollListener = object : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val lm = recyclerView.layoutManager
            if (lm != null) {
                reportScrollState(lm)
            }
        }
    }

    fun reportScrollState(layoutManager: LayoutManager) {
        // Layout managers other than grid or linear report 0 as the first visible position.
        var firstVisible = 0
        if (layoutManager is GridLayoutManager) {
            firstVisible = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            firstVisible = layoutManager.findFirstVisibleItemPosition()
        }

        if (universalAdapter != null) {
            // For example, 10 children on screen, 50 items and first visible position 38 pass (10,
            // 50, 38).
            universalAdapter?.checkLoadMore(layoutManager.childCount, layoutManager.itemCount, firstVisible)
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Blocks the plain path so the scroll listener, observer and event callback are not left
        // unwired when an adapter is attached.
        throw UnsupportedOperationException("Use setUniversalAdapter instead")
    }

    /**
     * Passing null detaches the old adapter and leaves no listener or observer registered. Passing
     * the same adapter again removes, then re-adds, so nothing is registered twice.
     */
    fun setUniversalAdapter(adapter: UniversalAdapter?) {
        super.setAdapter(adapter)
        // The listener, event callback and observer leave the previously held adapter first.
        removeOnScrollListener(scrollListener)
        universalAdapter?.unregisterEventCallback("sc")
        universalAdapter?.unregisterAdapterDataObserver(dataObserver)
        universalAdapter = adapter
        if (adapter != null) {
            addOnScrollListener(scrollListener)
            adapter.registerAdapterDataObserver(dataObserver)
            // The adapter passes the target position as the first argument.
            adapter.registerEventCallback(
                "sc",
                object : EventListenerBase() {
                    override fun notifySecond(vararg data: Any) {
                        smoothScrollToPosition(data[0] as Int)
                    }
                })
        }
    }

    /**
     * Returns the held UniversalAdapter rather than the base type, matching what
     * setUniversalAdapter stored.
     */
    override fun getAdapter(): UniversalAdapter? {
        return universalAdapter
    }
}
