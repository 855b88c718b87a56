/*
 * Shows a three-column grid of highlight items that a view model supplies, under a collapsible
 * header, with pull-to-refresh and a button that returns the list to the top. onCreateView builds
 * the views and then calls setupSwipeRefresh, setupRecyclerView and observeHighlights, so adapter
 * handlers are registered before any data arrives. Each time scrolling comes to rest, a delayed
 * task gathers newly visible item ids into seenHighlightIds and reports each one to the view
 * model. The spinner stops when the onSuccess or onError callback arrives, and resume and pause
 * post HIGHLIGHTS_VISIBLE true or false.
 */
package com.dorririx.appComponent.ropoRemote.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.appComponent.R
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.fragments.SearchFragment
import com.dorririx.appComponent.ropoRemote.data.HighlightsViewModel
import com.dorririx.appComponent.storyNavigation.utils.StoryNavigationHelper
import com.dorririx.appComponent.util.ViewAnimations
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.network.Resource
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.StringUtils
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.DeviceUtils
import com.dorririx.core.util.IntentUtils
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.view.OurSwipeRefreshLayout
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.common.R as CommonR
import items.ListItem
import base.BaseFragment
import highlights.HighlightsAdapter
import highlights.LiveStoryListener
import cards.HighlightCardModel
import activityutils.ActivityResolver
import callbacks.Callback
import actions.ActionCallback
import resource.ResourceProvider
import events.EventManager
import events.EventType
import org.json.JSONException
import org.json.JSONObject
import params.NotificationParams
import highlightutils.HighlightsHelper
import highlightutils.HighlightsTracker
import searchtracking.SearchTracker
import fragmentutils.FragmentUtils
import navigation.NavigationFactory

class HighlightsFragment : BaseFragment(), View.OnClickListener, LiveStoryListener {

    /**
     * gridSpanCount is used both by the GridLayoutManager and by its span lookup.
     * minVisibleItemCount is the first-visible position at which the to-top button appears. The
     * pixel sizes are computed once, when the companion object is first initialised.
     */
    companion object {
        val gridSpanCount = 3
        val minVisibleItemCount = 2
        val cardTag = "HighlightCard"
        private const val previewItemCount = 3
        private const val autoHideDelayMs = 5 * 1000L

        val horizontalSpacePx = DimensionUtils.dpToPx(8f)
        val verticalSpacePx = DimensionUtils.dpToPx(8f)
        val cardWidthPx = DimensionUtils.dpToPx(86f)
        var dividerThicknessPx = DimensionUtils.dpToPx(2f)
    }

    private var discoverUrl: String? = null
    private lateinit var dorririxDiscoverText: TextView
    private var swipeRefreshLayout: OurSwipeRefreshLayout? = null
    private var toTopButton: IconUnitView? = null
    var recyclerView: RecyclerView? = null
        private set
    private var parentLayout: FrameLayout? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Holds the last eid reported by viewFocusListener. A repeat of the same eid clears it instead
     * of tracking it again.
     */
    private var viewedEid: String? = null
    private var rootView: View? = null
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.get().getResourceProvider()
    }
    private val viewModel: HighlightsViewModel by viewModels()
    /**
     * Ids already passed to markHighlightSeen. The same set is handed to
     * HighlightsHelper.getNewVisibleIds, and every id it returns is added here before the view
     * model is told.
     */
    private val seenHighlightIds = hashSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // TAG is assigned before super.onCreate runs, so the base class already sees this value
        // during creation.
        TAG = "HighlightsFragment"
        super.onCreate(savedInstanceState)
        setScreenMode(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.highlights_fragment, container, false)
        recyclerView = rootView?.findViewById<RecyclerView>(R.id.highlight_rcv)
        StoryNavigationHelper(NavigationFactory.create(0), 0)
        parentLayout = rootView?.findViewById<FrameLayout>(R.id.parent_layout)
        toTopButton = rootView?.findViewById<IconUnitView>(R.id.to_top)
        // Enlarges the to-top button's touch target by 10dp within parentLayout, so the small
        // round button is easier to hit.
        DeviceUtils.expandTouchArea(toTopButton, parentLayout, DimensionUtils.dpToPx(10f))
        // Gives the to-top button a white oval background.
        val shape = ShapeUtils.getGradientDrawable(resourceProvider.getColor(CommonR.color.white), 0, 0, 0)
        shape.setShape(GradientDrawable.OVAL)
        toTopButton?.setBackground(shape)
        toTopButton?.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.d0(RecyclerView.VERTICAL)
        val appBarLayout = rootView!!.findViewById(R.id.appBar) as AppBarLayout

        rootView!!.findViewById<IconUnitView>(R.id.icon_backButton).setOnClickListener(this)
        rootView!!.findViewById<IconUnitView>(R.id.iconSearchButton).setOnClickListener(this)

        val btnDrawable = ShapeUtils.getGradientDrawable(
            resourceProvider.getColor(CommonR.color.remote_notification_count),
            0,
            0,
            0
        )
        btnDrawable.setShape(GradientDrawable.OVAL)

        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.5f, activity?.resources?.displayMetrics)

        val appBarDrawable = ShapeUtils.getGradientDrawable(
            resourceProvider.getColor(CommonR.color.dorririx_remote_header_color),
            0,
            0,
            0
        )
        appBarLayout.setBackground(appBarDrawable)

        val shapeDrawable = ShapeUtils.getGradientDrawable(
            resourceProvider.getColor(CommonR.color.dorririx_remote_background),
            0,
            0,
            0
        )
        shapeDrawable.setShape(GradientDrawable.OVAL)
        // Because the field is lateinit, it must be assigned before updateDiscoverText runs below;
        // otherwise that call throws UninitializedPropertyAccessException.
        dorririxDiscoverText = rootView!!.findViewById(R.id.tvDorririxDiscover)
        // Stores the app bar in the field as well as in the earlier local variable, because
        // scrollToTop reads the field.
        this.appBarLayout = rootView!!.findViewById(R.id.appBar)
        setupSwipeRefresh()
        setupRecyclerView()
        updateDiscoverText()
        observeHighlights(true)
        return rootView
    }

    override fun onDestroy() {
        // Drops any pending visible-items check so that it cannot run against this fragment after
        // it is destroyed.
        getUiHandler().removeCallbacks(visibleItemsTask)
        super.onDestroy()
    }

    /**
     * Registered under "on_view_focused" and expects data[0] to be an eid String. Calls with no
     * data, or made while not resumed, are ignored. Focusing "a" tracks an impression, focusing
     * "a" again only clears viewedEid, and then focusing "a" or "b" tracks again.
     */
    private val viewFocusListener: ActionCallback = object : ActionCallback {
        override fun onResult(vararg data: Any?) {
            if (data.isEmpty() || !isResumed) {
                return
            }
            val eidValue = data[0] as String
            if (viewedEid != null && viewedEid == eidValue) {
                viewedEid = null
            } else {
                viewedEid = eidValue
                val map: MutableMap<String, String> = NotificationParams()
                map.put("eid", eidValue)
                DorririxTracker.trackEventWithParams("imp_track", map)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        EventManager.getInstance().post(EventType.HIGHLIGHTS_VISIBLE, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a discover entry written to preferences while the fragment was
        // paused is picked up on return.
        loadDiscoverUrl()
        EventManager.getInstance().post(EventType.HIGHLIGHTS_VISIBLE, true)
    }

    /**
     * Clears the refresh spinner and tells the adapter that loading has ended, the same as
     * onSuccess but without scrolling.
     */
    override fun onError() {
        swipeRefreshLayout?.setRefreshing(false)
        highlightsAdapter.onLoadFinished()
    }

    /**
     * If the helper returns null, nothing happens. Otherwise each new id is recorded locally first
     * and then sent to the view model.
     */
    val visibleItemsTask: Runnable = Runnable {
        HighlightsHelper.getNewVisibleIds(recyclerView, seenHighlightIds)?.forEach {seenHighlightIds.add(it); viewModel.markHighlightSeen(it)}
    }

    /**
     * Called only from the scroll listener, which runs after the views are bound, so the non-null
     * assertion holds there. Alpha is reset to 0 before the fade so the button does not flash at
     * full opacity.
     */
    private fun animateTopButtonIn() {
        toTopButton?.visibility = View.VISIBLE
        toTopButton?.alpha = 0f
        ViewAnimations.alphaAnimator(toTopButton!!, 0f, 1f, null, 300, null).start()
    }

    /**
     * The button fades over 300ms and becomes GONE only in onAnimationEnd. The scroll listener
     * checks for GONE, so the button cannot fade in again until the fade-out has finished.
     */
    private fun animateTopButtonOut() {
        val hide = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(toTopButton, hide)
        animator.duration = 300
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                toTopButton?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.start()
    }

    /**
     * A search click is always tracked. Search opens only when the current fragment is not already
     * a SearchFragment, which stops a second one from being stacked, and the button click is
     * tracked only in that case.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.icon_backButton ->
                goBack()

            R.id.iconSearchButton -> {
                SearchTracker.trackEvent("SearchClick")
                if (FragmentUtils.getCurrentFragment(getActivity()) is SearchFragment) {
                    return
                }
                openSearch()
                HighlightsTracker.trackButtonClick("search")
            }

            R.id.to_top -> scrollToTop()
        }
    }

    private fun openSearch() {
        // Resolves the hosting activity from the context and casts it to FragmentActivity. This
        // needs the fragment to be attached, because a null context makes the cast throw.
        AppContextHolder.openFragment(context?.let { ActivityResolver.findActivity(it) } as FragmentActivity, SearchFragment.newInstance(null), true, 0)
    }

    /**
     * Results come back through the LiveData observer, not from this call. With reset, the list
     * also returns to the top.
     */
    fun reloadHighlights(reset: Boolean = false) {
        viewModel.loadHighlights()
        updateDiscoverText()
        if (reset) scrollToTop()
    }

    /**
     * Removing before posting keeps at most one pending check. Going idle at t=0 schedules the
     * check for 3000ms; going idle again at 1000ms moves it to 4000ms.
     */
    private fun scheduleVisibleItemsCheck(delayMs: Long) {
        getUiHandler().removeCallbacks(visibleItemsTask)
        getUiHandler().postDelayed(visibleItemsTask, delayMs)
    }

    /**
     * Also expands the app bar with animation and fades out the to-top button.
     */
    private fun scrollToTop() {
        recyclerView?.p1(0)
        appBarLayout?.setExpanded(true, true)
        animateTopButtonOut()
    }

    /**
     * Lays out pages beyond the visible area. The extra space is preItemCount times the screen
     * width in pixels, so 3 items on a 1080px-wide screen give 3240px.
     */
    class PreCachingLayoutManager(
        context: Context, preItemCount: Int, reverseLayout: Boolean
    ) : LinearLayoutManager(context, RecyclerView.VERTICAL, reverseLayout) {

        private val extraSpace = preItemCount * DimensionUtils.getScreenWidth()

        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            return extraSpace
        }
    }

    /**
     * A pull tracks the refresh, sets this fragment as the adapter's live-story listener, resets
     * the view model's state and reloads without scrolling. The spinner is cleared later in
     * onSuccess or onError.
     */
    private fun setupSwipeRefresh() {
        swipeRefreshLayout =
            rootView?.findViewById<OurSwipeRefreshLayout>(R.id.swipe_refresh_highlights)
        swipeRefreshLayout?.setOnRefreshListener {
            HighlightsTracker.trackRefresh()
            highlightsAdapter.setLiveStoryListener(this)
            viewModel.resetState()
            reloadHighlights()
        }
        swipeRefreshLayout?.setColorSchemeResources(CommonR.color.remote_refresh_layout_color)
    }

    /**
     * Parses the saved JSON into the shared UIPref discoverNav. If parsing fails, the previous
     * discoverNav remains. optString gives an empty string when "url" is missing.
     */
    private fun loadDiscoverUrl() {
        val dicoverJson = SharedPrefs.getString("discover_invite_json", null)
        if (dicoverJson != null) {
            try {
                UIPref.getInstance().discoverNav = JSONObject(dicoverJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (UIPref.getInstance().discoverNav != null) {
            discoverUrl = UIPref.getInstance().discoverNav.optString("url")
        }
    }

    private fun updateDiscoverText() {
        // Reads the discover label from resources and passes it through StringUtils.formatText
        // before showing it.
        dorririxDiscoverText.text = StringUtils.formatText(resourceProvider.getString(CommonR.string.discover))
    }

    /**
     * Adds a full-width, 12dp divider in the divider colour, installs the grid, and registers each
     * adapter handler under a string key.
     */
    fun setupRecyclerView() {
        val divider = GradientDrawable()
        divider.setSize(DimensionUtils.getScreenWidth(), DimensionUtils.dpToPx(12f))
        divider.setColor(resourceProvider.getColor(CommonR.color.remote_divider_color))
        val remoteDiscoverDivider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        remoteDiscoverDivider.setDrawable(
            divider
        )
        recyclerView?.addItemDecoration(remoteDiscoverDivider)
        val layoutManager = GridLayoutManager(activity, gridSpanCount)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // With three columns, three items in a row that take one column each share a row, and
            // any other item fills a row by itself. If there is no adapter, the type is null and
            // the item spans the full width.
            override fun getSpanSize(position: Int): Int {
                val model = recyclerView?.adapter?.getItemViewType(position)
                // View types 176 and 183 take a single grid column, every other row spans the full width
                if (model == 176 || model == 183) {
                    return 1
                }
                return gridSpanCount
            }
        })
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(highlightsAdapter)

        // params are read by position as the URL, eid, vid and cid. When the URL's deep_link query
        // parameter is "true", the deep link opens; otherwise only the click is tracked.
        val onHighlightClick: Callback = object : Callback {
            override fun onFailure(vararg params: Any?) {
            }

            override fun onResult(vararg params: Any?) {
                val webUrl = params[0].toString()
                val eid = params[1].toString()
                val vid = params[2].toString()
                val cid = params[3].toString()
                val uri = Uri.parse(webUrl)
                val deepLinkEnabled = uri.getQueryParameter("deep_link")
                if (!TextUtils.isEmpty(deepLinkEnabled) && deepLinkEnabled == "true") {
                    IntentUtils.openDeepLink(requireContext(), webUrl)
                } else HighlightsTracker.trackHighlightClick(eid, vid, cid)
            }


        }

        // args must be a ListItem, an Int and a Boolean, in that order; a different type at any
        // position throws ClassCastException.
        val onDismissUnseen: Callback = object : Callback {
            override fun onFailure(vararg args: Any?) {
            }

            override fun onResult(vararg args: Any?) {
                viewModel.dismissUnseenHighlight(args[0] as ListItem, args[1] as Int, args[2] as Boolean)
            }
        }

        val onMute : Callback = object : Callback {
            override fun onFailure(vararg args: Any?) {
                TODO("not implemented")
            }

            override fun onResult(vararg args: Any?) {
                // Forwards the Int and HighlightCardModel arguments, by position, to the view
                // model.
                viewModel.muteHighlight(args[0] as Int, args[1] as HighlightCardModel)
            }
        }

        val onRetry : Callback = object : Callback {
            override fun onFailure(vararg args: Any?) {
                TODO("not implemented")
            }

            override fun onResult(vararg args: Any?) {
                // Reloads without resetting the scroll position.
                reloadHighlights()
            }
        }

        highlightsAdapter.registerCallback("on_highlight_click", onHighlightClick)

        highlightsAdapter.registerCallback("on_view_focused", viewFocusListener)

        highlightsAdapter.registerCallback("on_unseenhighlight_dismiss", onDismissUnseen)

        highlightsAdapter.registerCallback("on_highlight_mute", onMute)

        highlightsAdapter.registerCallback("on_retry_load_highlights", onRetry)

        // Any change in scroll state cancels a pending check. Only a return to idle schedules a
        // new check 3000ms later, so items count as seen only after the list has stayed still that
        // long.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                getUiHandler().removeCallbacks(visibleItemsTask)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleVisibleItemsCheck(3000)

                    val firstVisible =
                        (this@HighlightsFragment.recyclerView?.layoutManager as LinearLayoutManager).w()
                    // A first visible position of 5 shows a hidden button, and returning to 0
                    // hides a visible one. The visibility checks stop an animation from restarting
                    // at every idle.
                    if (firstVisible >= minVisibleItemCount && toTopButton?.visibility == View.GONE) {
                        animateTopButtonIn()
                    } else if (firstVisible < minVisibleItemCount && toTopButton?.visibility == View.VISIBLE) {
                        animateTopButtonOut()
                    }
                }
            }
        })
    }

    // LiveStoryListener
    override fun onSuccess() {
        // Stops the spinner, waits 700ms and then scrolls to the top, and marks the adapter's load
        // as finished.
        swipeRefreshLayout?.setRefreshing(false)
        MainThreadRunner.runDelayed({ scrollToTop() }, 700)
        highlightsAdapter.onLoadFinished()
    }

    /**
     * Created when the fragment is constructed, so it already exists when setupSwipeRefresh and
     * setupRecyclerView run from onCreateView.
     */
    private val highlightsAdapter = HighlightsAdapter()

    private var lastInteractionTime = System.currentTimeMillis()

    /**
     * Passing false does nothing. Each call with true adds an observer bound to the view
     * lifecycle, and each emitted Resource, status included, goes to the adapter unchanged.
     */
    fun observeHighlights(isDue: Boolean) {
        if (!isDue) return
        viewModel.getHighlights().observe(viewLifecycleOwner, object : Observer<Resource<List<ListItem>>> {
            override fun onChanged(t: Resource<List<ListItem>>) {
                highlightsAdapter.submitResource(t)
            }
        })
    }
}
