/*
 * Fetches a channel list, draws it as a row of tabs in a FlexboxLayout through ChannelHelper, and
 * pages one child fragment per channel in a ViewPager2. When the tab row is first laid out,
 * fetchChannels runs; its LiveData result builds a ChannelHelper, and the onChannelsLoaded
 * callback fills channelsMap and the pager adapter. Page selection keeps the tab highlight,
 * background colours, analytics and child-fragment visibility in step, and currentPosition records
 * the last selected page. Deep links, story-posted events and onboarding data are observed on the
 * view lifecycle, and they switch pages by finding child fragments under "f<position>" tags. A
 * WebView widget inflated from a ViewStub is shown from a model held by the view model or sent in
 * an app-config broadcast.
 */
package com.dorririx.platform.channels.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.util.p
import com.google.android.flexbox.FlexboxLayout
import com.dorririx.ads.AdsManager
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.core.kotlinExtensions.clearBackStack
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.tracking.analytics.AnalyticsTracker
import com.dorririx.core.tracking.events.AnalyticsSender
import com.dorririx.core.util.Logger
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.core.util.TabFragment
import com.dorririx.platform.R
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.AppConfigData
import com.dorririx.platform.base.data.models.StoryPostedData
import com.dorririx.platform.base.extentions.orDefault
import com.dorririx.platform.channels.data.SwitchRootTabBroadcast
import com.dorririx.platform.channels.data.tables.ChannelListItem
import com.dorririx.platform.channels.data.tables.ChannelRootData
import com.dorririx.platform.channels.data.tables.Data
import com.dorririx.platform.channels.presentation.viewmodel.ChannelsViewModel
import com.dorririx.platform.utility.AppUpdateManager
import com.dorririx.platform.channels.utils.ChannelHelper
import com.dorririx.platform.channels.widget.LollipopCompatWebView
import com.dorririx.platform.channels.widget.WebViewWidgetManager
import com.dorririx.platform.channels.widget.WebViewWidgetModel
import com.dorririx.platform.channels.widget.WidgetController
import com.dorririx.platform.common.extensions.getColorCompat
import com.dorririx.platform.common.ui.adapter.TabPagerAdapter
import com.dorririx.platform.databinding.HomeStoreFragmentBinding
import com.dorririx.platform.feed.presentation.callback.RetryListener
import com.dorririx.platform.feed.presentation.fragment.FeedView
import com.dorririx.platform.feed.util.FeedFragmentFactory
import com.dorririx.platform.feed.util.FeedScrollUtil
import com.dorririx.platform.onboarding.OnbData
import com.dorririx.platform.onboarding.OnboardingManager
import com.dorririx.platform.utility.WidgetConfigStore
import com.dorririx.platform.utility.deeplink.DeepLinkManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Acts as the ChannelHelper listener, the widget listener and the retry target for its own state
 * handler, so most of its overrides are driven by those collaborators.
 */
class HomeStoreFragment: BaseChannelFragment(), ChannelHelper.Listener, WebViewWidgetManager.WidgetListener, RetryListener {
    private lateinit var binding: HomeStoreFragmentBinding
    private var pagerAdapter: TabPagerAdapter<BaseFragment>? = null
    /**
     * Last selected page index. It survives view recreation and is restored in onChannelsLoaded
     * only while it is below the new channel count: 3 with 5 channels restores page 3, but with 2
     * channels the pager keeps its default page.
     */
    private var currentPosition = 0
    private var widgetStub: ViewStub? = null
    /**
     * Registered only after the adapter is set, so it sees user swipes and later programmatic page
     * changes, not the initial restore.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
        override fun onPageScrollStateChanged(p0: Int) = Unit

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // ignore positions without a matching tab
            if (position > flexboxLayout.childCount - 1) {
                return
            }

            // The last tab gets a flat channel background over a white pager, and every other tab
            // gets the gradient over a transparent pager. With 4 tabs, only position 3 takes the
            // first branch.
            if (position == flexboxLayout.childCount - 1) {
                view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.setBackgroundColor(
                    getColorCompat(R.color.channel_background)
                )
                viewPager?.setBackgroundColor(getColorCompat(R.color.white))
            } else {
                view?.findViewById<RelativeLayout>(R.id.relativeLayout)
                    ?.setBackgroundResource(R.drawable.channels_tabs_gradient)
                viewPager?.setBackgroundColor(getColorCompat(R.color.transparent))
            }

            // Clears the old highlight before selecting the new tab, so at most one tab looks
            // selected.
            channelHelper?.unselectTab(channelHelper?.getSelectedTab())
            // Assumes every tab child in the FlexboxLayout is a LinearLayout; any other view type
            // throws ClassCastException here.
            val selectedItemView = flexboxLayout.getChildAt(position) as LinearLayout

            channelHelper?.getChannelAt(position)?.let {
                trackChannelViewed(it)
            }
            channelHelper?.selectTab(selectedItemView)
            channelHelper?.scrollToTab(selectedItemView)

            // Visibility is swapped only on a real change, so selecting the already-current page
            // does not hide and re-show the same fragment.
            if (getCurrentPositionValue() != position) {
                getFragmentAt(getCurrentPositionValue())?.setUserVisible(false)
                getFragmentAt(position)?.setUserVisible(true)
                setCurrentPositionValue(position)
            }
        }
    }
    /**
     * Lazy so that one callback instance is reused each time onUserVisibilityChanged adds and
     * enables it.
     */
    private val backPressCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // On the first page, a resettable home fragment is reset. Otherwise, the first
                // press shows the exit hint and clears isVisibleToUser, so a second press falls
                // through to goBack. On any other page, the press returns to page 0 instead.
                if (viewPager != null && viewPager?.currentItem == 0) {
                    val homeFragment = parentFragmentManager.findFragmentByTag("f0")
                    var isHandled = false
                    if(homeFragment is TabFragment) {
                        isHandled = homeFragment.isResettable()
                        if(isHandled) {
                            homeFragment.reset(null)
                            isVisibleToUser = false
                        } else if (isVisibleToUser){
                            // first back press only shows the exit hint
                            Toast.makeText(
                                context,
                                getString(R.string.press_back_to_exit),
                                Toast.LENGTH_SHORT
                            ).show()
                            isVisibleToUser = false
                            isHandled = true
                        }
                    }
                    if(!isHandled){
                        // Disabled before goBack so that this callback stops intercepting back
                        // presses from then on.
                        isEnabled = false
                        goBack()
                    }
                } else {
                    viewPager?.setCurrentItem(0, false)
                }
            }
        }
    }
    private var webView: LollipopCompatWebView? = null

    private var viewPager: ViewPager2? = null

    private lateinit var flexboxLayout: FlexboxLayout

    private var channelRootData : ChannelRootData? = null

    /**
     * Maps a channel's id, or its title when the id is null, to its page index. It is rebuilt from
     * empty in every onCreateView.
     */
    private lateinit var channelsMap: HashMap<String, Int>

    private var channelHelper: ChannelHelper? = null

    private var widgetManager: WidgetController? = null

    private val channelsViewModel by lazy {
        ViewModelProvider(this).get(ChannelsViewModel::class.java)
    }
    private val tag = "HomeStoreFragment"

    /**
     * Set when the fragment becomes visible and cleared by the back handler, so it also marks
     * whether the exit hint is still due.
     */
    private var isVisibleToUser = false

    /**
     * Each key is added only when its value is non-null, so a channel without an id or a
     * logged-out user yields a smaller map. The same map goes to both AnalyticsTracker and
     * AnalyticsSender.
     */
    private fun trackChannelViewed(channel: ChannelListItem) {
        val analyticsMap = ArrayMap<String, String>()
        channel.data?.id?.let {
            analyticsMap["channel_id"] = it
        }
        LoginUserConfig.getInstance().getUserEid()?.let {
            analyticsMap["user_eid"] = it
        }
        AnalyticsTracker.logEvent(
            "channel_viewed",
            analyticsMap
        )
        AnalyticsSender.send(requireContext().applicationContext,"channel_viewed", analyticsMap)
    }

    /**
     * A null config does nothing. The early return stops an already visible widget from being
     * configured and shown again. Nothing appears unless the stub was inflated into webView.
     */
    private fun showWidget(config : WebViewWidgetModel?){
        config?.let {
            p.b(tag, "App config data received ")
            widgetManager = WebViewWidgetManager(requireContext(), this)
            if(view?.findViewById<RelativeLayout>(R.id.widget_layout)?.visibility == View.VISIBLE) {
                return
            }
            webView?.let { webView -> widgetManager?.configureWebView(webView) }
            webView?.let { webView -> widgetManager?.showWidget(webView, it) }
        }
    }

    private fun showErrorState() {
        binding.stateHandler.showError()
    }

    /**
     * Broadcasts a switch to root tab 0 and clears the parent back stack, then jumps without
     * animation and resets the target fragment. The fragment receives the deep link as channelId,
     * or null.
     */
    private fun switchToTab(position : Int, channelId: String? = null, fragment: TabFragment) {
        DataBroadcastSource.broadcastData("SWITCH_ROOT_TAB", SwitchRootTabBroadcast(0))
        parentFragmentManager.clearBackStack()
        viewPager?.setCurrentItem(position, false)
        fragment.reset(channelId)
    }

    /**
     * Only the first channel asks DeepLinkManager for a channel URL, and it falls back to the
     * item's own url when that is null. For index 0 with no channel URL, or for index 2, the
     * result is it.url.
     */
    private fun resolveUrl(it: Data,index: Int): String? {
        return if (index == 0) {
            DeepLinkManager.getChannelUrl(it.id)
        } else {
            null
        } ?: it.url
    }


    /**
     * The view check is needed because viewLifecycleOwner throws without a view. The result is
     * stored even when it failed, and a null response shows the error state, whose retry calls
     * back into onRetry.
     */
    private fun fetchChannels() {
        if (view == null) {
            return
        }
        channelsViewModel
            .fetchData("v1/home", ChannelRootData::class.java)
            ?.observe(viewLifecycleOwner){channelsData->
                p.b(tag, "channel Data $channelsData")
                this@HomeStoreFragment.channelRootData = channelsData
                if(channelsData?.channelResponse != null){
                    hideLoadingView()
                    this@HomeStoreFragment.channelHelper = ChannelHelper(
                        this@HomeStoreFragment,
                        channelsData,
                        flexboxLayout
                    )
                    channelHelper?.inflateChannels()
                } else {
                    showErrorState()
                }
            }
    }

    /**
     * Returns null until an adapter is attached. The lookup depends on pages being tagged
     * "f<position>", and a null position builds the tag "fnull".
     */
    fun getFragmentAt(position: Int?) : TabFragment? {
        if(viewPager?.adapter == null) {
            return null
        }
        val fragment = parentFragmentManager.findFragmentByTag("f${position}")
        if(fragment is TabFragment) {
            return fragment
        }
        return null
    }

    /**
     * A ViewStub loses its parent once inflated, so the parent check limits inflation to one time
     * per view. An inflate or cast failure is logged and leaves webView null.
     */
    private fun inflateWidget() {
        try {
            if(widgetStub?.parent != null) {
                webView = widgetStub?.inflate() as LollipopCompatWebView
            }
        } catch (ex: Exception){
            ErrorLogger.logException(ex)
        }
    }

    /**
     * Collection starts after a 300 ms delay. Each non-null link is cleared before handling, so it
     * is acted on once. A link whose identifier maps to a non-negative page switches to that tab;
     * any other link is opened through NavigationHelper and passed on to FeedFragmentFactory.
     */
    private fun observeDeepLinkFlow() {
        if (view == null) {
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            delay(300)
            DeepLinkManager.getDeepLinkFlow()
                .collect { deepLink ->
                    if(deepLink==null){
                        return@collect
                    }
                    DeepLinkManager.clearDeepLink()
                    val channelsIdentifier = FeedFragmentFactory.getIdentifierFromDeeplink(deepLink)
                    val mappedChannelsPosition = channelsMap[channelsIdentifier].orDefault()
                    if(mappedChannelsPosition >= 0) {
                         getFragmentAt(mappedChannelsPosition)?.let {
                             switchToTab(mappedChannelsPosition, deepLink, it)
                         }
                    } else{
                        NavigationHelper.openDeepLink(channelsIdentifier, getBaseActivity(), true)
                        FeedFragmentFactory.handleDeeplink(deepLink, identifier = channelsIdentifier)
                    }

                }
        }
    }

    /**
     * Reacts only to OnbData values, and only while onboarding has not yet been shown: it stores
     * the data and then shows onboarding on the base activity.
     */
    private fun observeOnboardingFlow() {
        if (view == null) {
            return
        }
        viewLifecycleOwner.lifecycleScope.e {
            DataBroadcastSource.getFlow("ONB_DATA")
                .collect {
                    if (it is OnbData && !OnboardingManager.isOnboardingShown()) {
                        OnboardingManager.setOnboardingData(it)
                        getBaseActivity()?.let { baseActivity ->
                            OnboardingManager.showOnboarding(baseActivity, true)
                        }
                    }
                }
        }
    }

    /**
     * Hides every TabFragment the adapter holds, not only the current page, when this fragment
     * stops being visible.
     */
    private fun hideAllFragments() {
        pagerAdapter?.getFragments()?.forEach {
            if (it is TabFragment) {
                it.setUserVisible(false)
            }
        }
    }

    private fun hideLoadingView() {
        binding.stateHandler.hideLoading()
    }

    /**
     * Acts only when the Boolean returned by showOnboarding(..., false) is true, with a missing
     * activity counting as true, and only when the activity back stack is empty.
     */
    private fun updateVisibility(forceShow: Boolean) {
        val onbVisible = getBaseActivity()?.let { OnboardingManager.showOnboarding(it, false) } ?: true
        if (onbVisible) {
            val backStackCount = activity?.supportFragmentManager?.backStackEntryCount
            if (backStackCount != null && backStackCount < 1) {
                getCurrentFragment()?.setUserVisible(forceShow)
            }
        }
    }

    /**
     * The default argument is evaluated on each call, so it follows the pager's current item at
     * that moment.
     */
    private fun getCurrentFragment(position: Int? = viewPager?.currentItem) : TabFragment? {
        return getFragmentAt(position)
    }

    private fun showLoadingView() {
        binding.stateHandler.showLoading()
    }

    private fun showContentView() {
        binding.stateHandler.showContent()
    }

    /**
     * Uses the same id-or-title key as onChannelsLoaded. A channel that is not in the map falls
     * back to page 0. Both calls use the smooth-scrolling form of setCurrentItem.
     */
    override fun scrollToChannel(channelItem: ChannelListItem) {
        val itemPosition = channelsMap[channelItem.data?.id ?: channelItem.data?.title]
        itemPosition?.let {
            viewPager?.setCurrentItem(it)
        } ?: kotlin.run {
            viewPager?.setCurrentItem(0)
        }
    }

    override fun getFeedFragment(): FeedView? {
       return (getCurrentFragment() as? FeedView)
    }

    override fun onChannelsLoaded(channels: ArrayList<ChannelListItem>) {
        showContentView()
        hideLoadingView()
        view?.findViewById<AppCompatImageView>(R.id.dorririx_logo)?.visibility = View.VISIBLE

        // The adapter uses the parent fragment manager and the parent's lifecycle, so this
        // fragment must be nested, or the !! throws.
        pagerAdapter = TabPagerAdapter(parentFragmentManager, parentFragment!!.lifecycle)
        for (index in channels.indices) {
            val channel = channels[index]
            // A channel with neither id nor title throws and stops the whole load.
            val channelIdentifier = channel.data?.id ?: channel.data?.title ?: throw NullPointerException()
            channelsMap[channelIdentifier] = index
            // The channel whose title equals the upfront item text gets a HomeChannelsFragment
            // built from the full channel list. Every other channel gets a feed fragment.
            if (channel.data?.title != null && channel.data?.title == channelRootData?.channelResponse?.channel_list_data?.meta?.upfront_item?.text) {
                val channelFragment = HomeChannelsFragment.newInstance(
                    channelRootData?.channelResponse?.channel_list_data?.list!!
                )
                pagerAdapter?.addFragment(channelFragment)
                p.b(tag, "channel fragment added in FlexBox")
            } else {
                FeedFragmentFactory.createFeedFragment(channel.data?.let { resolveUrl(it, index) },channel.data?.id)
                    ?.also {
                        pagerAdapter?.addFragment(it)
                    }
                p.b(tag, "Feedfragment fragment added in FlexBox")
            }
        }

        // Keeps every page alive off-screen, so the tag lookups in getFragmentAt can reach pages
        // that are not currently shown.
        viewPager?.offscreenPageLimit = channels.size
        viewPager?.adapter = pagerAdapter
        if(currentPosition < channels.size){
            viewPager?.setCurrentItem(currentPosition, false)
        }
        viewPager?.registerOnPageChangeCallback(pageChangeListener)

        // Deferred until after the pager has processed its new adapter, so updateVisibility and
        // the flows start once the pages can be found.
        viewPager?.post {
            updateVisibility(true)
            observeOnboardingFlow()
            observeDeepLinkFlow()
        }
    }

    /**
     * Hiding before showing restarts the loading state before the fetch runs again.
     */
    override fun onRetry() {
        hideLoadingView()
        showLoadingView()
        fetchChannels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = tag
        setDisplayMode(0)
        AdsManager.initialize()
    }

    /**
     * The fragment instance can outlive its views, so the channel data and map are reset and any
     * previous WebView is destroyed before inflating anew.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        channelRootData = null
        channelsMap = hashMapOf()
        webView?.let {
            it.destroy()
            webView = null
        }
        binding = HomeStoreFragmentBinding.inflate(inflater, container, false)
        binding.stateHandler.setRetryListener(this)
        flexboxLayout = binding.flexboxLayout
        // Installs the one-shot layout listener that starts the channel fetch.
        observeLayout(flexboxLayout, this)
        viewPager = binding.viewPager
        // Needs a non-null activity and pager; the manager is created here but not stored.
        AppUpdateManager(activity!!, viewPager!!)
        widgetStub = binding.widgetStub
        inflateWidget()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        FeedScrollUtil.setLastResumeTime(System.currentTimeMillis())
    }

    /**
     * A widget model already held by the view model is shown directly. Otherwise the widget waits
     * for the app-config broadcast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingView()
        registerForStoryPostedEvent()
        val model = channelsViewModel.getWidgetModel()
        if(model != null){
            showWidget(model)
        } else {
            observeAppConfig()
        }
    }

    override fun onWidgetShown() {
        Logger.log(tag, "onWidgetShown")
        view?.findViewById<RelativeLayout>(R.id.widget_layout)?.visibility = View.VISIBLE
    }

    /**
     * Only acts when a WebView exists, and marks the manager's state as dismissed alongside hiding
     * the layout.
     */
    override fun onWidgetDismissed() {
        webView?.let{
            view?.findViewById<RelativeLayout>(R.id.widget_layout)?.visibility = View.GONE
            widgetManager?.setState(WebViewWidgetManager.WidgetState.DISMISSED)
        }
    }

    /**
     * Adds the back callback with this fragment as its lifecycle owner each time the fragment
     * becomes visible, then makes the current page visible.
     */
    override fun onUserVisibilityChanged(isVisible: Boolean) {
        if(isVisible) {
            backPressCallback.isEnabled = true
            requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
            getCurrentFragment()?.setUserVisible(true)
            this.isVisibleToUser = true
        } else {
            backPressCallback.isEnabled = false
            hideAllFragments()
            this.isVisibleToUser = false
        }
    }

    /**
     * When the broadcast has no widget model but a cached one exists, the cached model is shown
     * and stored. Otherwise a new model is stored and shown only while the widget layout is
     * hidden. In every case the feed config is handed to FeedScrollUtil and then cleared on the
     * broadcast object.
     */
    private fun observeAppConfig() {
        if (view == null) {
            return
        }
        DataBroadcastSource.getLiveData("APP_CONFIG_LOAD")?.observe(viewLifecycleOwner) {
            if (it !is AppConfigData) return@observe
            val config = it.getWidgetModel()
            if (config == null && WidgetConfigStore.getCachedWidgetModel() != null) {
                showWidget(WidgetConfigStore.getCachedWidgetModel())
                channelsViewModel.setWidgetModel(WidgetConfigStore.getCachedWidgetModel()!!)
            } else if (view?.findViewById<RelativeLayout>(R.id.widget_layout)?.visibility != View.VISIBLE) {
                config?.let { config ->
                    channelsViewModel.setWidgetModel(config)
                }
                config?.let { config ->
                    showWidget(config)
                }
            }
            FeedScrollUtil.updateConfig(it.getFeedConfig())
            it.setFeedConfig(null)
        }
    }

    /**
     * After a story is posted, waits 300 ms and then returns to page 0, resetting this fragment
     * with no channel id.
     */
    private fun registerForStoryPostedEvent() {
        DataBroadcastSource.getLiveData("story_posted")
            .observe(viewLifecycleOwner) {
                if(it is StoryPostedData) {
                    lifecycleScope.launch {
                        delay(300)
                        switchToTab(0, fragment = this@HomeStoreFragment)
                    }
                }
            }

    }

    /**
     * Removes itself on the first layout pass. If tabs already exist it stops there. Otherwise it
     * fetches channels when no data is held, or rebuilds the tabs from the data it already has.
     */
    private fun observeLayout(flexLayout : FlexboxLayout, fragment: Fragment){
        flexLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                flexLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = flexLayout.measuredWidth
                val height = flexLayout.measuredHeight
                p.b(tag, "width =$width & height=$height")
                if(flexLayout.childCount > 0) {
                    return
                }
                if(channelRootData == null) {
                    fetchChannels()
                } else {
                    if(flexLayout.childCount > 0 || view == null) {
                        return
                    }
                    ChannelHelper(fragment, channelRootData!!, flexLayout).inflateChannels()
                }
            }
        })
    }

    companion object {
        fun newInstance() = HomeStoreFragment()
    }

    /**
     * These accessors let the page callback read and update currentPosition.
     */
    fun getCurrentPositionValue() = currentPosition

    fun setCurrentPositionValue(position: Int) {
        currentPosition = position
    }
}
