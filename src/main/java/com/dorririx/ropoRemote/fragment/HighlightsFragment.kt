/*
 * Shows a feed of highlight cards in a three-column grid, with pull-to-refresh, a scroll-to-top
 * button, search, back and a coin entry that opens a discover link. onCreateView finds and styles
 * the views, sets up the refresh layout and the list, then makes the view model, whose highlight
 * LiveData is passed response by response to the adapter. User actions on cards come back through
 * named callbacks registered on the adapter and go to the view model, the link handler or the
 * trackers. When scrolling stops, a delayed runnable reports newly seen card ids, which collect in
 * trackedEids, and marks them seen. discoverUrl is refreshed on every resume and read by the coin
 * click.
 */
package com.dorririx.ropoRemote.fragment

import com.dorririx.common.utils.AppContextHolder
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

import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.dorririx.android.R
import com.dorririx.core.analytics.AnalyticsLogger
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventType
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.core.models.TypedObject
import com.dorririx.core.network.NetworkResponse
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.ActionCallback
import com.dorririx.core.util.AndroidUtilities
import com.dorririx.core.util.NavigationHelper
import com.dorririx.core.util.SimpleActionCallback
import com.dorririx.core.util.TextFormatter
import com.dorririx.core.util.sharedPref.SharedPrefHelper
import com.dorririx.core.views.IconUnitView
import com.dorririx.fragments.SearchFragment
import com.dorririx.ropoRemote.data.HighlightsViewModel
import com.dorririx.ropoRemote.data.models.HighlightCardModel
import com.dorririx.storyNavigation.utils.StoryItemHelper
import com.dorririx.util.AnimationHelper
import com.dorririx.util.LinkHandler
import com.dorririx.views.OurSwipeRefreshLayout

import lib.features.analytics.EventTracker
import lib.features.display.DisplayConfig
import lib.features.highlights.HighlightClickListener
import lib.features.highlights.HighlightsAdapter
import lib.features.highlights.HighlightsLoadListener
import lib.features.highlights.tracking.HighlightsTracker
import lib.features.highlights.tracking.ImpressionHelper
import lib.features.logging.EventLogger
import lib.features.rewards.CoinManager

import org.json.JSONException
import org.json.JSONObject


/**
 * Acts as the click listener for the back, search, coin and to-top views, and as the adapter's
 * load listener once a pull-to-refresh has registered it.
 */
class HighlightsFragment  : BaseFragment(), View.OnClickListener, HighlightsLoadListener {

// <editor-fold desc="STATIC_ACCESSOR" defaultstate="collapsed">
      companion object {

          var spanCount = 3
              private set
          var minSpanCount = 2
              private set
          var cardTag = "HighlightCard"
              private set
              /**
               * These pixel sizes are converted from dp once, when the companion object is first
               * initialised.
               */
              val edgeMargin = AndroidUtilities.dp(8.0f)
              val innerPadding = AndroidUtilities.dp(8.0f)
              val cardWidth = AndroidUtilities.dp(86.0f)
          var tinySpacing = AndroidUtilities.dp(2.0f)
              private set

      }


// </editor-fold>

// <editor-fold desc="PRIVATE_MEMBERS" defaultstate="collapsed">

    private val highlightsAdapter: HighlightsAdapter = HighlightsAdapter()
    private var recyclerView: RecyclerView? = null
    private var viewModel: HighlightsViewModel? = null
    /**
     * Set by loadDiscoverInvite on each resume; while it is null or empty a coin click does
     * nothing.
     */
    private var discoverUrl: String? = null
    private var clickListener: HighlightClickListener? = null
    private lateinit var tvDorririxDiscover: TextView
    private var swipeRefreshLayout: OurSwipeRefreshLayout? = null
    /**
     * Holds every eid already reported by impressionRunnable; the set is passed to
     * ImpressionHelper with the list and only ever grows while the fragment lives.
     */
    private val trackedEids = HashSet<String>()
    private var toTopButton: IconUnitView? = null
    private var parentLayout: FrameLayout? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Last eid reported by viewFocusListener, or null after the same eid is focused a second time
     * in a row.
     */
    private var currentEid: String? = null
    private var rootView: View? = null

    init {
        System.currentTimeMillis()
    }

    // Tracks a focused highlight once; focusing the same highlight again clears it
    private val viewFocusListener: SimpleActionCallback = object : SimpleActionCallback() {
        // Example: focusing "a" stores and tracks "a"; focusing "a" again clears it without an
        // event; a third focus on "a" tracks it again. Calls with no arguments, or while the
        // fragment is not visible, change nothing, and the first argument must be a String.
        public override fun onAction(vararg objects: Any) {
            if (objects.isEmpty() || !isFragmentVisible()) return
            val eid = objects[0] as String
            if (currentEid != null && currentEid == eid) {
                currentEid = null
            } else {
                currentEid = eid
                val map = ArrayMap<String, String>()
                map["eid"] = eid
                EventTracker.track("imp_track", map)
            }
        }
    }

    /**
     * Runs on the UI handler after the list has rested; a null result means nothing new was found.
     * Each new eid is recorded before the view model marks it seen, so a later run does not report
     * it again.
     */
    private val impressionRunnable: Runnable = java.lang.Runnable {
        val newImpressions = ImpressionHelper.findNewImpressions(getRecyclerView(), trackedEids)
        if (newImpressions != null) {
            val iterator = newImpressions.iterator()
            while (iterator.hasNext()) {
                val impressionEid = iterator.next() as String
                trackedEids.add(impressionEid)
                val viewModel = getViewModel()
                viewModel?.markSeen(impressionEid)
            }
        }
    }

// </editor-fold>

// <editor-fold desc="PRIVATE" defaultstate="collapsed">
    
    private fun hideToTopButton() {
        // Fades the button from alpha 1 to 0 over 300 ms and sets it to GONE only when the fade
        // ends, so it still counts as VISIBLE to the scroll listener until then.
        val hideAnim = ObjectAnimator.ofPropertyValuesHolder(
            toTopButton,
            PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
        )

        hideAnim.duration = 300L;
        hideAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                toTopButton?.visibility = View.GONE;
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        hideAnim.start()

    }

    /**
     * Alpha is reset to 0 before the 300 ms fade-in so the button never flashes at full opacity;
     * toTopButton must be non-null here, as the scroll listener checks before calling.
     */
    private fun showToTopButton() {

        toTopButton?.visibility = View.VISIBLE;
        toTopButton?.setAlpha(0.0f);
        AnimationHelper.animateAlpha(toTopButton!!, 0.0f, 1.0f, null, 300, null).start();

    }

    /**
     * Pushes a new SearchFragment using the shared application context, which must be a
     * FragmentActivity for the cast to hold.
     */
    private fun openSearch() {

        AppContextHolder.openFragment(
            AppContextHolder.context as FragmentActivity,
            SearchFragment.newInstance(null),
            true,
            0
        )

    }

// </editor-fold>

// <editor-fold desc="PUBLIC" defaultstate="collapsed">
    class PreCachingLayoutManager(context: Context, pre_items: Int, reverseLayout: Boolean) :
        LinearLayoutManager(
            AppContextHolder.context,
            1,
            reverseLayout
        ) {
        /**
         * Extra layout space is a fixed number of screen widths, e.g. 2 items on a 1080 px wide
         * screen gives 2160 px laid out beyond the visible area.
         */
        private val PRE_CACHE_SPACE: Int = pre_items * AndroidUtilities.getScreenWidth()

        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            return PRE_CACHE_SPACE
        }

    }

      /**
       * Reports extraLayoutSpace as its extra layout space; the field starts at 0.
       */
      class PreCachingGridLayoutManager protected constructor() :
          GridLayoutManager(null, 0) {

          private var extraLayoutSpace = 0

          override fun getExtraLayoutSpace(state: RecyclerView.State): Int = extraLayoutSpace

      }

// </editor-fold>

// <editor-fold desc="OVERRIDE" defaultstate="collapsed">
    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view or an unknown id does nothing.
        val i = v?.id

        if (i != null && i == com.dorririx.android.R.id.icon_backButton) {
            navigateBack()
        } else if (i != null && i == com.dorririx.android.R.id.iconSearchButton) {
            AnalyticsLogger.log("SearchClick")

            val fragment = NavigationHelper.getTopFragment(getActivity())

            // If search is already the top fragment, another one is not opened and no click is
            // tracked.
            if (fragment is SearchFragment) return

            openSearch()

            HighlightsTracker.trackClick("search");

        } else if (i != null && i == com.dorririx.android.R.id.coin_view) {

            // The first-launch flag is cleared before the link opens, and the coin manager is only
            // told when coins are enabled in UIPref.
            if (!discoverUrl.isNullOrEmpty()) {
                AnalyticsLogger.log("CoinClick")
                val map = HashMap<String, String>()
                map["action"] = "coin_click"
                EventLogger.logEvent("button_click", map)
                SharedPrefHelper.putBoolean("first_webview_launch", false)
                LinkHandler.openLink(discoverUrl)
                if (UIPref.getInstance().isCoinEnabled()) {
                    CoinManager.onCoinClick()
                }
            }
        } else if (i != null && i == com.dorririx.android.R.id.to_top) {
            scrollToTop()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        TAG = "HighlightsFragment"
        super.onCreate(savedInstanceState)

        setSystemUiFlags(0)
    }

    override  fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching, since the fragment's container attaches the returned view.
        rootView = inflater.inflate(R.layout.highlights_fragment, container, false)

        recyclerView = rootView?.findViewById(com.dorririx.android.R.id.highlight_rcv)

        StoryItemHelper(DisplayConfig.valueFor(0), 0)

        parentLayout = rootView?.findViewById(com.dorririx.chat.R.id.parent_layout)
        toTopButton = rootView?.findViewById(com.dorririx.android.R.id.to_top)
        val squareSize = AndroidUtilities.dp(10.0f)

        // Grows the to-top button's touch area by 10 dp within parentLayout, so taps just outside
        // the icon still reach it.
        AndroidUtilities.expandTouchArea(toTopButton, parentLayout, squareSize)
        val background = AndroidUtilities.getGradientDrawable(
            ContextCompat.getColor(
                AppContextHolder.context,
                com.dorririx.ads.R.color.white
            ), 0, 0, 0
        )
        // The white gradient is made oval so the to-top button gets a round background.
        background.shape = GradientDrawable.OVAL
        toTopButton?.background = background
        toTopButton?.setOnClickListener(this)
        LinearLayoutManager(getContext()).O2(1)
        val appBarLayout = rootView!!.findViewById<AppBarLayout>(com.dorririx.android.R.id.appBar)
        rootView!!.findViewById<IconUnitView>(com.dorririx.android.R.id.icon_backButton)
            .setOnClickListener(this)
        rootView!!.findViewById<IconUnitView>(com.dorririx.android.R.id.iconSearchButton)
            .setOnClickListener(this)
        val counter_background = AndroidUtilities.getGradientDrawable(
            AndroidUtilities.getColor(
                com.dorririx.ads.R.color.remote_notification_count
            ), 0, 0, 0
        )
        counter_background.shape = GradientDrawable.OVAL
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 10.5 dp on a density of 3 gives 31.5 px.
        val counter_text_size = TypedValue.applyDimension(
            1,
            10.5f,
            getActivity()?.getResources()?.getDisplayMetrics()
        ) // value in pixels
        val prd =
            AndroidUtilities.getGradientDrawable(
                AndroidUtilities.getColor(
                    com.dorririx.ads.R.color.dorririx_remote_header_color
                ), 0, 0, 0
            )
        // The app bar gets its header colour from the gradient built just above.
        appBarLayout.setBackground(prd)
        val background2 = AndroidUtilities.getGradientDrawable(
            AndroidUtilities.getColor(
                com.dorririx.ads.R.color.dorririx_remote_background
            ), 0, 0, 0
        )
        background2.shape = GradientDrawable.OVAL
        tvDorririxDiscover =
            rootView!!.findViewById<View>(com.dorririx.android.R.id.tvDorririxDiscover) as TextView
        // Stored in the field, unlike the local appBarLayout above, because scrollToTop expands
        // the app bar through this field.
        this.appBarLayout = rootView!!.findViewById<View>(com.dorririx.android.R.id.appBar) as AppBarLayout?


        initSwipeRefresh()
        // Needs recyclerView from the lookup above, and attaches the adapter and its callbacks
        // before observeHighlights starts delivering data.
        setupRecyclerView()
        // tvDorririxDiscover is a lateinit assigned above. Calling this before that assignment
        // throws UninitializedPropertyAccessException.
        bindDiscoverText()
        // On a later onCreateView the view model already exists, so no second observer is added.
        observeHighlights(true)
        return rootView
    }

    
    override fun onDestroy() {
        // Drops any pending impression check so it does not run after the fragment is destroyed.
        getUiHandler().removeCallbacks(impressionRunnable)
        super.onDestroy()
    }

    
    override fun onPause() {
        super.onPause()
        // Paired with the true event posted in onResume, so listeners see highlights as hidden
        // while paused.
        EventManager.getInstance().post(EventType.HIGHLIGHTS_VISIBLE, false)
    }

    
    override fun onResume() {
        super.onResume()
        // Re-reads the discover invite on every resume so discoverUrl follows the latest stored
        // JSON.
        loadDiscoverInvite()
        EventManager.getInstance().post(EventType.HIGHLIGHTS_VISIBLE, true)
    }

    
    override fun onSuccess() {
        // Stops the spinner, notifies the adapter and scrolls to the top 700 ms later, once the
        // new items have been laid out.
        swipeRefreshLayout?.isRefreshing = false
        AndroidUtilities.runOnUIThread(Runnable { this.scrollToTop() }, 700)
        highlightsAdapter.onLoadCompleted()
    }

// </editor-fold>

// <editor-fold desc="INTERFACE_OVERRIDE" defaultstate="collapsed">
    override fun onFailure() {
        swipeRefreshLayout?.isRefreshing = false
        highlightsAdapter.onLoadCompleted()
    }
// </editor-fold>

// <editor-fold desc="PUBLIC_FUN" defaultstate="collapsed">

    fun getViewModel() = viewModel
    fun getRecyclerView() = recyclerView
    fun getImpressionRunnable() = impressionRunnable

    /**
     * Loading only happens once observeHighlights has created the view model; the list jumps to
     * the top only for a home click.
     */
    fun refreshHighlights(fromHomeClick: Boolean = false) {
        val viewModel = this.viewModel
        viewModel?.loadHighlights()
        bindDiscoverText()
        if (fromHomeClick) {
            scrollToTop()
        }
    }

    fun observeHighlights(observeLiveData: Boolean) {

        // Creates the view model and its observer at most once; with false, or once a view model
        // exists, the call does nothing.
        if (viewModel == null && observeLiveData) {

            val vm = ViewModelProviders.of(this).get(HighlightsViewModel::class.java)

            viewModel = vm

            // The observer is bound to the fragment's lifecycle, and each response, null included,
            // is passed unchanged to the adapter.
            viewModel!!.getHighlights().observe(this, object : Observer<NetworkResponse<List<TypedObject>>> {


                override fun onChanged(listNetworkResponse: NetworkResponse<List<TypedObject>>?) {
                    highlightsAdapter.submitResponse(listNetworkResponse)
                }
            })
        }
    }

    fun setupRecyclerView() {
        val divider = GradientDrawable()
        // Each divider is a full screen width wide and 12 dp tall, drawn between rows of the
        // vertical list.
        divider.setSize(AndroidUtilities.getScreenWidth(), AndroidUtilities.dp(12.0f))
        divider.setColor(AndroidUtilities.getColor(com.dorririx.ads.R.color.remote_divider_color))
        val itemDecorations = DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL)
        itemDecorations.setDrawable(divider)
        recyclerView?.addItemDecoration(itemDecorations)

        val gridLayoutManager = GridLayoutManager(AppContextHolder.context, 3)
        // View types 176 and 183 take one column, every other row spans the full width
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // Example: items typed other, 176, 176, 176, other lay out as a full row, a row of
            // three single cells, then another full row. Without an adapter the type is null, so
            // the item takes all 3 columns.
            override fun getSpanSize(position: Int): Int {
                val viewType = getRecyclerView()?.adapter?.getItemViewType(position)
                return if (viewType == 176 || viewType == 183) {
                    1
                } else
                    3
            }
        }

        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.adapter = highlightsAdapter

        val onItemClickHighlights: ActionCallback = object : ActionCallback() {
            public override fun onAction(vararg validatedParams: Any) {
                // Arguments are read by position as url, eid, title, source; string templates turn
                // a null argument into "null" instead of throwing.
                val url = "${validatedParams[0]}"
                val eid = "${validatedParams[1]}"
                var title = "${validatedParams[2]}"
                var source = "${validatedParams[3]}"

                val operator = Uri.parse(url).getQueryParameter("deep_link")

                // Only deep_link=true opens the URL directly, skipping the click listener and
                // click tracking; any other value, such as 1 or no parameter, goes through the
                // listener.
                if (!TextUtils.isEmpty(operator) && operator == "true") {
                    LinkHandler.openLink(url)
                } else {
                    clickListener?.onHighlightClick(url, eid)
                    HighlightsTracker.trackHighlightClick(eid, title, source)
                }
            }

            override fun onError(vararg validatedParams: Any) {

            }
        }

        val dismissHighlight: ActionCallback = object : ActionCallback() {
            public override fun onAction(vararg validatedParams: Any) {
                // Arguments must arrive as item, position, dismissed flag in that order, or the
                // casts throw ClassCastException.
                val item = validatedParams[0] as TypedObject
                val position = validatedParams[1] as Int
                val dismissed = validatedParams[2] as Boolean
                getViewModel()?.dismissHighlight(item, position, dismissed)
            }

            override fun onError(vararg validatedParams: Any) {

            }
        }

        val mutedState: ActionCallback = object : ActionCallback() {
            public override fun onAction(vararg validatedParams: Any) {
                val position = validatedParams[0] as Int
                val cardModel = validatedParams[1] as HighlightCardModel
                getViewModel()?.setMuted(position, cardModel)
            }

            override fun onError(vararg validatedParams: Any) {
                TODO("not implemented")
            }
        }

        val retryOnError: ActionCallback = object : ActionCallback() {
            override fun onError(vararg validatedParams: Any) {
                TODO("not implemented")
            }

            public override fun onAction(vararg validatedParams: Any) {
                // A retry reloads without scrolling to the top.
                refreshHighlights(false)
            }
        }

        // The adapter calls back through these keys, so each key must match the name the adapter
        // uses.
        highlightsAdapter.registerCallback("on_highlight_click", onItemClickHighlights)
        highlightsAdapter.registerCallback("on_view_focused", viewFocusListener)
        highlightsAdapter.registerCallback("on_unseenhighlight_dismiss", dismissHighlight)
        highlightsAdapter.registerCallback("on_highlight_mute", mutedState)
        highlightsAdapter.registerCallback("on_retry_load_highlights", retryOnError)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Every scroll state change cancels the pending check and only the idle state
                // reschedules it, so impressions count only once the list has rested for 3
                // seconds.
                getUiHandler().removeCallbacks(getImpressionRunnable())

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleImpressionCheck(3000L)
                    // The grid layout manager is a LinearLayoutManager subclass, so this cast
                    // holds for the manager set above.
                    val linearLayoutManager =
                        getRecyclerView()?.layoutManager as LinearLayoutManager

                    val firstVisibleItemPosition =
                        linearLayoutManager.g2()
                    // The button shows when the first visible position is 2 or more and it is
                    // GONE, and hides when the position is below 2 and it is VISIBLE; e.g.
                    // position 5 shows it and position 0 hides it.
                    if (firstVisibleItemPosition >= 2) {
                        if (toTopButton != null && toTopButton?.visibility == View.GONE) {
                            showToTopButton()
                            return
                        }
                    }
                    if (firstVisibleItemPosition < 2 && toTopButton != null && toTopButton?.visibility == View.VISIBLE) {
                        hideToTopButton()
                        return
                    }
                    return
                }
            }
        })
    }

    /**
     * Removing before posting keeps at most one impression check pending.
     */
    private fun scheduleImpressionCheck(delay: Long) {
        getUiHandler().removeCallbacks(impressionRunnable)
        getUiHandler().postDelayed(impressionRunnable, delay)
    }

    /**
     * Jumps straight to position 0 without a smooth scroll, expands the app bar with animation and
     * fades the button out.
     */
    private fun scrollToTop() {
        val recyclerView = recyclerView
        recyclerView?.scrollToPosition(0)
        appBarLayout?.setExpanded(true, true)

        hideToTopButton()
    }

    private fun initSwipeRefresh() {
        val swipeRefreshLayout: OurSwipeRefreshLayout? = rootView?.findViewById(R.id.swipe_refresh_highlights)
         this.swipeRefreshLayout = swipeRefreshLayout
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            public override fun onRefresh() {
                HighlightsTracker.trackRefresh()
                // The load listener is set only here, so onSuccess and onFailure handle loads that
                // start with a pull-to-refresh.
                highlightsAdapter.setLoadListener(this@HighlightsFragment)
                val viewModel = getViewModel()
                // Highlights are cleared before the reload so the new response replaces the old
                // list.
                viewModel?.clearHighlights()
                this@HighlightsFragment.refreshHighlights(false)
            }
        })

        swipeRefreshLayout?.setColorSchemeResources(com.dorririx.ads.R.color.remote_refresh_layout_color)
    }

    private fun loadDiscoverInvite() {
        // A malformed stored string is logged and leaves the previous UIPref JSON in place;
        // optString gives an empty string when there is no url key, which the coin click then
        // ignores.
        val invite = SharedPrefHelper.getString("discover_invite_json", null)
        if (invite != null) {
            try {
                UIPref.getInstance().discoverInviteJson = JSONObject(invite)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (UIPref.getInstance().discoverInviteJson != null) {
            discoverUrl = UIPref.getInstance().discoverInviteJson.optString("url");
        }
    }

    private fun bindDiscoverText() {
        // Sets the discover label from the string resource after TextFormatter formats it.
        val discover = AndroidUtilities.getString(com.dorririx.ads.R.string.discover)
        tvDorririxDiscover.text = TextFormatter.format(discover)
    }

// </editor-fold>
}
