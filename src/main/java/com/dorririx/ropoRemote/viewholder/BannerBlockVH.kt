/*
 * Shows a horizontal carousel of banners inside one feed row and advances it on a timer. bind
 * accepts either a BannerResponse or a JSONObject whose id is looked up in the local database and
 * parsed with Gson; both paths wrap the banners as FeedItems and load them into the inner list
 * adapter. Auto-swiping uses one CountDownTimer at a time, sized by the shown banner's delay,
 * which smooth-scrolls one position forward when it finishes. Scroll settling, window attach and
 * visibility events each cancel the running timer before starting a new one. The outer adapter
 * given to bind is kept so the timer can report the focused banner through its "on_view_focused"
 * callback.
 */
package com.dorririx.ropoRemote.viewholder

import android.content.Context
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.v
import app.common.adapters.BannerListAdapter
import app.common.analytics.EventTracker
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dorririx.android.R
import com.dorririx.core.adapters.BaseRecyclerViewAdapter
import com.dorririx.core.adapters.LocalRecyclerViewAdapter
import com.dorririx.core.database.local.LocalDatabase
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventType
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.models.AbstractDataModel
import com.dorririx.core.models.FeedItem
import com.dorririx.core.ui.BaseViewHolder
import com.dorririx.core.util.ActionCallback
import com.dorririx.core.util.TextUtils2
import com.dorririx.creation.util.cameraFragmentHelpers.CountDownTimer
import com.dorririx.ropoRemote.data.models.BannerModel
import com.dorririx.ropoRemote.data.models.BannerResponse
import com.dorririx.util.LinkHandler
import com.dorririx.viewHolders.SpacingItemDecoration
import org.json.JSONObject

class BannerBlockVH(view: View) : BaseViewHolder<Any>(view), EventManager.EventListener {

    /**
     * Scroll speed is 100 divided by the screen density in dpi, so at 400 dpi each pixel takes
     * 0.25 ms and a 1000 px step takes about 250 ms.
     */
    private class BannerSmoothScroller(private val view: View, context: Context) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(metrics: DisplayMetrics?): Float {
            return if (metrics != null) {
                100f / metrics.densityDpi
            } else {
                super.calculateSpeedPerPixel(metrics)
            }
        }

        override fun z(): Int {
            return -1
        }
    }

    /**
     * Outer adapter from the last bind; it stays uninitialized until bind runs, which can be after
     * an attach has already started a timer.
     */
    private lateinit var adapter: BaseRecyclerViewAdapter<*>
    /**
     * Holds at most one running timer; stopAutoSwiping cancels it and sets it back to null.
     */
    private var autoSwipeTimer: CountDownTimer? = null
    private val bannersRcv = view.findViewById<RecyclerView>(R.id.banner_card_rcv)
    private val itemDecoration = SpacingItemDecoration()
    private val smoothScroller = BannerSmoothScroller(view, view.context)
    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Restarting on idle makes the delay count from whichever banner the scroll settled
            // on, whether the user or the timer moved the list.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                stopAutoSwiping()
                startTimer()
            }
        }
    }

    // Same instance for posting and removing, so pending starts can be cancelled on detach
    private val startTimerRunnable = Runnable { startTimer() }

    private class ClickTrackListener : ActionCallback {
        override fun call(vararg data: Any?) {
            // Calls whose first argument is not a BannerModel are ignored.
            if (data.isNotEmpty() && data[0] is BannerModel) {
                val data_ = data[0] as BannerModel
                val metadata: MutableMap<String, String> = ArrayMap()
                metadata["eid"] = data_.eid
                EventTracker.logEvent("click_track", metadata)
                LinkHandler.handle(data_.link)
            }
        }

        override fun reset(vararg data: Any?) {

        }
    }

    init {
        val clickListener = ClickTrackListener()
        bannersRcv.setHasFixedSize(true)
        bannersRcv.layoutManager = LinearLayoutManager(bannersRcv.context, RecyclerView.HORIZONTAL, false)
        bannersRcv.adapter = BannerListAdapter()
        (bannersRcv.adapter as BaseRecyclerViewAdapter<*>).addCallback("clk", clickListener)
        itemDecoration.setColors("#0d0032", "#8c0d0032")
        itemDecoration.setStyle(Paint.Style.FILL)
        itemDecoration.setStrokeWidth(5)
        itemDecoration.setPadding(20)
        bannersRcv.addItemDecoration(itemDecoration)
        bannersRcv.addOnScrollListener(scrollListener)
        v().b(bannersRcv)
        // Attach restarts swiping and subscribes to visibility events; detach drops any pending
        // delayed start and unsubscribes, while a timer already running stops itself in onFinish
        // once the view is off the window.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                stopAutoSwiping()
                startTimer()
                EventManager.instance.register(this@BannerBlockVH, EventType.VISIBILITY_CHANGED)
            }

            override fun onViewDetachedFromWindow(v: View) {
                bannersRcv.removeCallbacks(startTimerRunnable)
                EventManager.instance.unregister(this@BannerBlockVH, EventType.VISIBILITY_CHANGED)
            }
        })
    }

    /**
     * The decoration gets the new item count before the items are set, so it matches the list
     * being shown.
     */
    private fun addListToAdapter(recyclerView: RecyclerView, banners: ArrayList<*>?) {
        val adapter = recyclerView.adapter as LocalRecyclerViewAdapter<*>
        adapter.clear()
        val list = toBannerItems(banners as List<BannerModel>)
        itemDecoration.setItemCount(list.size)
        adapter.setItems(list)
        // notifyDataSetChanged may not be called while the RecyclerView is computing layout, so in
        // that case it is posted; either way auto-swiping starts 500 ms after the notify.
        if (!recyclerView.isComputingLayout && !recyclerView.isAnimating) {
            adapter.notifyDataSetChanged()
            bannersRcv.postDelayed(startTimerRunnable, 500)
        } else {
            recyclerView.post {
                adapter.notifyDataSetChanged()
                bannersRcv.postDelayed(startTimerRunnable, 500)
            }
        }
    }

    private fun stopAutoSwiping() {
        autoSwipeTimer?.cancel()
        autoSwipeTimer = null
    }

    /**
     * The index wraps by modulo, so with 3 banners i = 4 reads index 1; an empty list or a
     * negative index gives null.
     */
    private fun getBannerAt(i: Int): BannerModel? {
        if (bannersRcv.adapter != null) {
            val size = (bannersRcv.adapter as LocalRecyclerViewAdapter<*>).dataList.size
            // Each item is expected to be an AbstractDataModel carrying a BannerModel, which is
            // how toBannerItems builds them.
            return if (size > 0 && i >= 0) ((bannersRcv.adapter as LocalRecyclerViewAdapter<*>).dataList[i % size] as AbstractDataModel).data as BannerModel
            else null
        }
        return null
    }

    private fun restartAutoSwipe() {
        val i = (bannersRcv.layoutManager as LinearLayoutManager).k2()
        // A result of -1 is mapped to 0, so the first banner's delay is used then.
        val banner = getBannerAt(if (i == -1) 0 else i)
        if (banner != null) {
            startAutoSwiping(banner.delay, banner.eid)
        }
    }

    private fun toBannerItems(list: List<BannerModel>): List<FeedItem> {
        return list.map { FeedItem(TextUtils2.format(it.text), it, it.eid) }
    }

    /**
     * The timer ticks every 100 ms for delay ms; the focused flag is local, so each new timer
     * reports its banner again.
     */
    private fun startAutoSwiping(delay: Long, eid: String) {
        stopAutoSwiping()
        var focused = false
        val timer = object : CountDownTimer(delay, 100) {
            override fun onFinish() {
                if (bannersRcv.isAttachedToWindow) {
                    val itemCount = bannersRcv.adapter!!.itemCount
                    val j = (bannersRcv.layoutManager as LinearLayoutManager).k2() + 1
                    // Only scrolls when the next position exists: with 3 items, k2() returning 1
                    // scrolls to 2, but returning 2 gives j = 3 and no scroll happens, so no idle
                    // event restarts the timer.
                    if (j >= 0 && itemCount > j) {
                        smoothScroller.p(j)
                        bannersRcv.layoutManager?.startSmoothScroll(smoothScroller)
                    }
                } else {
                    stopAutoSwiping()
                }
            }

            // Reports the current banner as focused once per timer
            override fun onTick(millisUntilFinished: Long) {
                // The isInitialized check keeps a timer started on attach, before any bind, from
                // touching the unset adapter.
                if (!focused && this@BannerBlockVH::adapter.isInitialized) {
                    val callback = adapter.getCallback("on_view_focused")
                    callback?.call(eid)
                    focused = true
                }
            }
        }
        timer.start()
        autoSwipeTimer = timer
    }

    private fun startTimer() {
        // Same deferral as for notify: while the RecyclerView is animating or computing layout the
        // restart is posted to run afterwards.
        if (!bannersRcv.isAnimating && !bannersRcv.isComputingLayout) {
            restartAutoSwipe()
        } else {
            bannersRcv.post { restartAutoSwipe() }
        }
    }

    override fun bind(item: Any?, adapter: BaseRecyclerViewAdapter<*>) {
        // The adapter is stored first so a timer started during loading can reach its callbacks.
        this.adapter = adapter
        if (!bannersRcv.isComputingLayout && !bannersRcv.isAnimating) {
            bannersRcv.layoutManager?.G1(0)
        } else {
            bannersRcv.post {
                bannersRcv.layoutManager?.G1(0)
            }
        }
        if (item is BannerResponse) {
            addListToAdapter(bannersRcv, item.banners)
        } else if (item is JSONObject) {
            // Here the item only carries an id; with no stored JSON nothing is loaded, and on a
            // parse error it is logged and the previous banners stay.
            val json = LocalDatabase.getInstance().findJsonById(item.optString("id"))
            if (json != null) {
                try {
                    val response = Gson().fromJson(json.toString(), BannerResponse::class.java)
                    addListToAdapter(bannersRcv, response.banners)
                } catch (e: JsonSyntaxException) {
                    ErrorLogger.log(e)
                }
            }
        }
    }

    override fun bind(item: Any?, adapter: BaseRecyclerViewAdapter<*>, list: List<Any?>?) {
        // Payload binds run the base handling and then a full rebind, so they reload the banner
        // list as well.
        super.bind(item, adapter, list)
        bind(item, adapter)
    }

    override fun onEvent(eventType: Int, vararg args: Any?): Boolean {
        // The first argument is read as the new visibility: true restarts the timer, false only
        // stops it; the method returns false in every case.
        if (eventType == EventType.VISIBILITY_CHANGED && args.isNotEmpty()) {
            if (args[0] as Boolean) {
                stopAutoSwiping()
                startTimer()
            } else {
                stopAutoSwiping()
            }
        }
        return false
    }
}
