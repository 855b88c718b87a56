/*
 * Shows banners in a horizontal list inside one row of an outer list, and advances them
 * automatically. fill accepts either a BannerBlockModel or a JSONObject whose "id" selects cached
 * JSON that Gson parses, and bindBanners loads those items into the inner adapter.
 * scrollToNextItem waits until any pending layout is done, then startAutoScroll reads the first
 * visible banner's duration and starts a BannerAutoScrollTimer, whose onFinish smooth-scrolls one
 * item forward. When scrolling goes idle, the scroll listener starts the next timer, so the cycle
 * repeats. Attach, detach and VIEW_VISIBILITY events start or stop the cycle, and startTimer
 * cancels any earlier timer, so at most one timer is held.
 */
package com.dorririx.appComponent.ropoRemote.viewholder

import android.content.Context
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import events.EventManager
import events.EventType
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dorririx.appComponent.R.id as AppComponentViewIds
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.ropoRemote.data.models.BannerBlockModel
import com.dorririx.appComponent.ropoRemote.data.models.BannerModel
import com.dorririx.appComponent.viewHolders.BannerItemDecoration
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.IntentUtils
import com.dorririx.core.util.MediaUtils
import com.dorririx.core.util.TickingTimer
import reporting.CrashReportingManager
import items.DataItem
import items.ListItem
import org.json.JSONObject
import banners.BannerListAdapter
import params.NotificationParams
import callbacks.Callback
import adapters.LocalRecyclerViewAdapter
import adapters.BaseRecyclerViewAdapter
import cache.ContactCache

class BannerBlockVH(view: View) : RecyclerVH<Any>(view), EventManager.EventListener {
    private val itemDecoration = BannerItemDecoration()
    private val smoothScroller = BannerSmoothScroller(view.context)
    private var adapter: BaseRecyclerViewAdapter<*>? = null
    private var autoScrollTimer: TickingTimer? = null
    /**
     * One shared instance, so the removeCallbacks call on detach can remove what bindBanners
     * posted.
     */
    private val scrollRunnable = Runnable { scrollToNextItem() }
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Every settle, after a timer's smooth scroll or a user fling, starts a timer for
            // whichever banner is now first. When onFinish finds nothing further to scroll to, no
            // idle state follows, and the cycle stops until attach or a visibility event starts it
            // again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                cancelTimer()
                scrollToNextItem()
            }
        }
    }

    /**
     * Lazy, and only read when Gson fails, so AppComponentHolder.dependencies must be set before
     * that point or the `!!` throws.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.dependencies!!.invoke().crashReporter()
    }

    /**
     * Configures the inner list once, on first access. Inside apply, `adapter` is the
     * RecyclerView's own adapter, which bindBanners and getBannerAt later cast to
     * LocalRecyclerViewAdapter.
     */
    private val recyclerView: RecyclerView by lazy {
        view.findViewById<RecyclerView>(AppComponentViewIds.banner_card_rcv).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = BannerListAdapter()
            val clickCallback = object : Callback {
                override fun onShow(vararg data: Any?) {

                }

                override fun onClick(vararg data: Any?) {
                    // Reads only the first argument. Its eid is sent under "click_track", then its
                    // link is opened with mContext.
                    if (data.isNotEmpty() && data[0] is BannerModel) {
                        (data[0] as BannerModel).let {
                            val params = NotificationParams<String, String>()
                            params.put("eid", it.eid)
                            DorririxTracker.trackEventWithParams("click_track", params)
                            IntentUtils.openUrl(mContext, it.link)
                        }
                    }
                }

            }
            (adapter as BaseRecyclerViewAdapter<*>).registerCallback("clk", clickCallback)
            itemDecoration.apply {
                setColors("#" + "0d0032", "#" + "8c0d0032")
                setStyle(Paint.Style.FILL)
                width = 5
                padding = 20
            }
            addItemDecoration(itemDecoration)
            addOnScrollListener(scrollListener)
            // After a fling the snap helper settles the list on an item, which brings the idle
            // state that restarts the timer.
            LinearSnapHelper().attachToRecyclerView(this)
        }
    }

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                cancelTimer()
                scrollToNextItem()
                EventManager.getInstance().register(this@BannerBlockVH, EventType.VIEW_VISIBILITY)
            }

            // Only the posted runnable and the event registration are removed here. A running
            // timer stops itself in onFinish once it sees the list detached.
            override fun onViewDetachedFromWindow(v: View) {
                recyclerView.removeCallbacks(scrollRunnable)
                EventManager.getInstance().unregister(this@BannerBlockVH, EventType.VIEW_VISIBILITY)
            }
        })
    }

    private fun bindBanners(view: RecyclerView, list: List<BannerModel>) {
        val filterAdapter = view.adapter as LocalRecyclerViewAdapter<*>
        filterAdapter.clearItems()
        val items = toItems(list)
        // Keeps the decoration's count equal to the number of banners bound.
        itemDecoration.count = items.size
        filterAdapter.setItems(items)
        /* The adapter must not be notified while the RecyclerView is computing layout or has a
         * layout pending, so in that case the request is posted to the RecyclerView's queue. */
        if (!view.isComputingLayout && !view.isLayoutRequested) {
            filterAdapter.notifyDataChanged()
            // Auto-scroll starts 500 ms after binding. Runnables from earlier binds are not
            // removed, but each one ends in startTimer, which cancels the previous timer.
            recyclerView.postDelayed(scrollRunnable, 500)
        } else {
            view.post {
                filterAdapter.notifyDataChanged()
                recyclerView.postDelayed(scrollRunnable, 500)
            }
        }
    }

    private fun cancelTimer() {
        autoScrollTimer?.cancel()
        autoScrollTimer = null
    }

    private fun resetScrollPosition() {
        recyclerView.layoutManager?.scrollToPosition(0)
    }

    private fun getBannerAt(position: Int): BannerModel? {
        // Returns null for an empty adapter or a negative position. Positions past the end wrap:
        // position 5 with 3 items reads index 2. Each item is cast to DataItem and its data to
        // BannerModel.
        if (recyclerView.adapter?.run { (this as LocalRecyclerViewAdapter<*>).items.size } ?: 0 > 0 && position >= 0) {
            val size = (recyclerView.adapter as LocalRecyclerViewAdapter<*>).items.size
            return ((recyclerView.adapter as LocalRecyclerViewAdapter<*>).items[position % size] as DataItem).data as BannerModel
        }
        return null
    }

    private fun startAutoScroll() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        /* If no item is visible, the first one is used. */
        val item = getBannerAt(if (findFirstVisibleItemPosition == -1) 0 else findFirstVisibleItemPosition)
        // The timer length is that banner's own duration, so each banner can stay for a different
        // time.
        item?.let { startTimer(it.duration, it.eid) }
    }

    private fun toItems(list: List<BannerModel>): List<ListItem> {
        val items = ArrayList<ListItem>(list.size)
        list.forEach {
            items.add(ListItem(MediaUtils.resolve(it.image), it, it.eid))
        }
        return items
    }

    private fun startTimer(millis: Long, eid: String) {
        cancelTimer()
        autoScrollTimer = BannerAutoScrollTimer(millis, eid).start()
    }

    private fun scrollToNextItem() {
        // While a layout is pending, the visible position may not match the new data yet, so the
        // start is posted to run after that pass.
        if (recyclerView.isLayoutRequested || recyclerView.isComputingLayout) {
            recyclerView.post {
                startAutoScroll()
            }
        } else startAutoScroll()
    }

    override fun fill(o: Any?, adapter: BaseRecyclerViewAdapter<*>) {

        this.adapter = adapter
        // Each fill resets to the first banner, so a reused holder does not keep the previous
        // row's position.
        if (recyclerView.isComputingLayout || recyclerView.isLayoutRequested) {
            recyclerView.post {
                resetScrollPosition()
            }
        } else {
            resetScrollPosition()
        }
        if (o is BannerBlockModel) {
            bindBanners(recyclerView, o.items)
        } else if (o is JSONObject) {
            // The cached entry is turned back into text and parsed as a BannerBlockModel. A
            // missing entry binds nothing, and malformed JSON is reported and binds nothing. Any
            // other type of o is ignored.
            val eid = o.optString("id")
            ContactCache.cache[eid]?.run {
                try {
                    val data = Gson().fromJson(this.toString(), BannerBlockModel::class.java)
                    bindBanners(recyclerView, data.items)
                } catch (e: JsonSyntaxException) {
                    crashReportingManager.recordException(e)
                }
            }
        }
    }

    override fun fillWithPayload(o: Any?, adapter: BaseRecyclerViewAdapter<*>, payloads: MutableList<Any>) {
        super.fillWithPayload(o, adapter, payloads)
        // Payload updates get a full rebind, not a partial one.
        fill(o, adapter)
    }

    override fun onEvent(event: Int, vararg data: Any?): Boolean {
        when (event) {
            EventType.VIEW_VISIBILITY -> if (data.isNotEmpty()) {
                // data[0] must be a Boolean. True restarts the cycle from the current banner, and
                // false only stops the timer.
                val isFullVisible = data[0] as Boolean
                if (isFullVisible) {
                    cancelTimer()
                    scrollToNextItem()
                } else {
                    cancelTimer()
                }
            }
        }
        return false
    }

    class BannerSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return displayMetrics?.let {
                // Returns milliseconds per pixel. At 400 dpi that is 0.25 ms per pixel, so a 1080
                // px scroll takes 270 ms.
                return 100f / displayMetrics.densityDpi
            } ?: super.calculateSpeedPerPixel(displayMetrics)
        }

        override fun getHorizontalSnapPreference(): Int {
            // Aligns the target banner's start edge with the start of the list.
            return SNAP_TO_START
        }
    }

    /**
     * Each timer carries the eid of the banner it was started for, and that eid is what onTick
     * reports.
     */
    inner class BannerAutoScrollTimer(millis: Long, private val eid: String) : TickingTimer(millis, 100) {
        private var focusSent = false

        override fun onFinish() {
            // If the list is no longer attached, the timer is cancelled instead of scrolling.
            if (recyclerView.isAttachedToWindow) {
                val adapter = recyclerView.adapter!!
                val itemCount = adapter.itemCount
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // With 4 items and item 2 first visible, next is 3. With item 3 first visible,
                // next is 4, which falls outside 0 until 4, so nothing scrolls. When nothing is
                // visible, -1 + 1 gives 0.
                val next = layoutManager.findFirstVisibleItemPosition() + 1
                if (next in 0 until itemCount) {
                    smoothScroller.targetPosition = next
                    recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
                }
            } else cancelTimer()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Reports the banner as focused once, as soon as an adapter is bound.
            if (!focusSent && adapter != null) {
                // Looks up the "on_view_focused" callback on the outer adapter passed to fill. If
                // there is none, the call is skipped, yet focusSent is still set to true.
                adapter?.getCallback("on_view_focused")?.onClick(eid)
                focusSent = true
            }
        }
    }
}
