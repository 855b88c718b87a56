/*
 * Hosts the app's home screen: a ViewPager2 of tab fragments driven by a bottom TabLayout, plus
 * tips, badges, in-app update prompts and app-wide cleanup. onCreate wires the views and
 * subscribes to named DataBroadcastSource streams that can switch tabs, route deeplinks, refresh
 * the profile icon, show tips or rebuild the pager. Tab changes flow from the TabLayout listener
 * into updateTabView, which restyles the tab, notifies its fragment, logs analytics and saves the
 * last selected tab. Start/stop and resume/pause hooks register and remove receivers, listeners
 * and the invite scope in matching pairs. onDestroy tears down shared caches, players and SDKs
 * through releaseResources.
 */
package com.dorririx.appComponent.activities

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2

import anim.BottomBarTransition
import analytics.AnalyticsManager
import appdata.ApplicationDataProvider
import creation.CreationTipManager
import creation.StartCreationLiveManager
import events.NotificationCenter
import events.NotificationIds
import featureregistry.FeatureRegistry4
import featureregistry.LiveTabFeatureRegistry
import hometabs.HomeTabFragment
import hometabs.InvitePrompt
import liveconfig.LiveRevampConfig
import media.MediaCache
import moengage.MoEngageManager
import navigation.ActivityNavigator
import perf.AppTrace
import perf.StartupTracer
import player.PlaybackController
import receivers.AppBroadcastReceiver
import session.SessionCache
import session.SessionTracker
import tabs.iconView
import tabs.titleView
import videocache.VideoCacheManager
import videoconfig.VideoConfig
import videoplayer.VideoPlayerManager

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.perf.FirebasePerformance
import com.inmobi.koral.IKoralSDK
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.appComponent.R
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.adapters.HomeTabs
import com.dorririx.appComponent.bottom_navigation.HomePagerAdapter
import com.dorririx.appComponent.dialogs.RateUsDialogHelper
import com.dorririx.appComponent.feed.logger.FeedLoggerImp
import com.dorririx.appComponent.feed.presentation.views.StoryUserImageView
import com.dorririx.appComponent.feed.utility.AppUpdateUtil
import com.dorririx.appComponent.feed.utility.FeedCache
import com.dorririx.appComponent.feed.utility.FeedPrefetcher
import com.dorririx.appComponent.feed.utility.TopFeedViewHelper
import com.dorririx.appComponent.model.LoginManager
import com.dorririx.appComponent.model.StoryRepository
import com.dorririx.appComponent.storyNavigation.views.StoryPostIndicatorView
import com.dorririx.appComponent.tips.TipTracker
import com.dorririx.appComponent.util.AppSessionManager
import com.dorririx.appComponent.util.DataCacheManager
import com.dorririx.appComponent.util.InitialsHelper
import com.dorririx.appComponent.util.SessionDataHolder
import com.dorririx.appComponent.util.TempFileCleaner
import com.dorririx.appComponent.util.TipsHelper
import com.dorririx.appComponent.util.UploadQueueManager
import com.dorririx.appComponent.util.notification.AppNotificationUtils
import com.dorririx.appComponent.viewmodels.RootActivityViewModel
import com.dorririx.appComponent.views.RootViewTabLayout
import com.dorririx.common.baseui.DialogUtils
import com.dorririx.common.baseui.ShapeTextView
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.imageLoading.clearMemoryCache
import com.dorririx.common.live.loggers.LiveDebugEventsLogger
import com.dorririx.common.network.RequestQueueManager
import com.dorririx.common.user.UserDetails
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.PlaybackControllerOwner
import com.dorririx.common.utils.StatusBarUtils
import com.dorririx.common.utils.StorageUtils
import com.dorririx.core.activities.BottomNavigationHost
import com.dorririx.core.listeners.NavigatorBackStack
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequests
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.ActivityUtils
import com.dorririx.core.util.DataMigrationHelper
import com.dorririx.core.util.DataSaverManager
import com.dorririx.lib_gating_api.FeatureControlApi
import com.dorririx.lib_gating_impl.FeatureControlApiImpl
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.appInit.AppInitializer
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.AppConfigData
import com.dorririx.platform.base.data.models.BroadCastData
import com.dorririx.platform.base.data.models.ProfileImageData
import com.dorririx.platform.base.data.models.StoryInteractionData
import com.dorririx.platform.base.extentions.hasValue
import com.dorririx.platform.base.extentions.visibleIf
import com.dorririx.platform.gifting.LiveGiftCoinManager
import com.dorririx.platform.live.invites.ViewerInviteHandler
import com.dorririx.platform.profanity.ProfanityChecker
import com.snowplowanalytics.snowplow.tracker.EventQueue.EventQueueIds
import com.truecaller.android.sdk.TruecallerSDK

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.koin.android.ext.android.get
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

/**
 * Activity-scoped Koin scope plus many lazily fetched dependencies from CommonComponentHolder, so
 * most collaborators are only created on first use.
 */
class RootActivity : BaseActivity(), BottomNavigationHost, PlaybackControllerOwner, HomeTabContainer,
    AndroidScopeComponent {
    override val scope: Scope by activityScope()
    /**
     * Resolved through Koin's get() while the activity is being constructed rather than lazily,
     * and destroyed in releaseResources.
     */
    override val playbackController: PlaybackController = get()
    private val crashReportingManager by lazy { CommonComponentHolder.component().crashReportingManager() }
    private val moEngageManager: MoEngageManager? by lazy { CommonComponentHolder.component().moEngageManager() }
    private val appBroadcastReceiver: AppBroadcastReceiver by lazy { AppBroadcastReceiver() }
    private val navigatorBackStack: NavigatorBackStack<RootActivity> by lazy { NavigatorBackStack(this) }
    private val trace: AppTrace? by lazy { CommonComponentHolder.component().appTrace() }
    private val rootActivityViewModel: RootActivityViewModel by viewModels()
    private val activityNavigator: ActivityNavigator by lazy { ActivityNavigator(this, navigationSource) }
    /**
     * Observer for USER_STATE_CHANGED, added in onResume and removed in onPause; it restarts
     * invite observation when the invite flow is enabled, otherwise cancels the invite scope, and
     * returns false.
     */
    private val inviteObserver: (Int, Array<Any>) -> Boolean = { _, _ ->
        if (rootActivityViewModel.isInviteFlowEnabled()) observeInviteStates()
        else inviteScope?.cancel()
        false
    }
    val analyticsManager: AnalyticsManager by lazy { CommonComponentHolder.component().analyticsManager() }
    private val videoPlayerManager: VideoPlayerManager by lazy { CommonComponentHolder.component().videoPlayerManager() }
    private val videoCacheManager: VideoCacheManager by lazy { CommonComponentHolder.component().videoCacheManager() }
    val liveFeatReg: FeatureRegistry4 by lazy { CommonComponentHolder.component().liveFeatReg() }
    private val liveTabFeatureRegistry: LiveTabFeatureRegistry by lazy { CommonComponentHolder.component().liveTabFeatureRegistry() }
    val liveDebugEventsLogger: LiveDebugEventsLogger by lazy { CommonComponentHolder.component().liveDebugEventsLogger() }
    val featureControlApi: FeatureControlApi? by lazy { FeatureControlApiImpl(this) }
    val liveRevampConfig: LiveRevampConfig by lazy { CommonComponentHolder.component().liveRevampConfig() }
    private val startCreationLiveManager: StartCreationLiveManager by lazy { CommonComponentHolder.component().startCreationLiveManager() }
    private val creationTipManager: CreationTipManager by lazy { CommonComponentHolder.component().creationTipManager() }
    val applicationDataProvider: ApplicationDataProvider by lazy { CommonComponentHolder.component().applicationDataProvider() }

    /**
     * One shared listener object, so setupViewPager can add the same instance each time it
     * rebuilds the pager; selection restyles the tab, records its position and saves it,
     * unselection only restyles.
     */
    private val onTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                handleTabReselect(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, tab.position, false, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, tab.position, true, false)
                updateTabPosition(tab.position)
                saveLastSelectedTab(tab.position)
            }
        }
    }

    /**
     * Registered with appUpdateUtil in onStart and removed in onStop, so the restart snackbar only
     * appears for DOWNLOADED states reported while the activity is started.
     */
    private val installStateListener = InstallStateUpdatedListener { installState ->
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedSnackbar()
        }
    }

    /**
     * Posted 20 s after each eligible onResume and removed in onStop; it skips the dialog when any
     * fragment sits on the back stack, so overlays are never covered by it.
     */
    private val rateUsRunnable: Runnable by lazy {
        Runnable {
            if (supportFragmentManager.backStackEntryCount < 1) RateUsDialogHelper.showRateUs(this, false)
        }
    }

    lateinit var homeViewPager: ViewPager2
    private lateinit var tabLayout: RootViewTabLayout
    private var appUpdateUtil: AppUpdateUtil? = null
    private lateinit var creationNudgeViewStub: ViewStub
    private lateinit var tipsHelper: TipsHelper
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var storyPostIndicatorView: StoryPostIndicatorView
    private var profileIconView: StoryUserImageView? = null
    private lateinit var divider: View
    /**
     * Counts "like" interactions for this activity instance only; it starts at 0 again after every
     * recreation.
     */
    private var likeCount = 0
    /**
     * Set by restart so releaseResources keeps UIPref alive for the new RootActivity instance.
     */
    private var isRestarting = false
    private var invitePrompt: InvitePrompt? = null
    private var inviteJob: Job? = null
    private var inviteScope: CoroutineScope? = null
    /**
     * Set once in onCreate; saveLastSelectedTab compares against it to ignore selections made in
     * the first 500 ms.
     */
    private var lastTabSelectTime = 0L
    /**
     * Kept so observeOnBoarding can cancel the previous collector before starting a new one on
     * each onStart.
     */
    private var onBoardingJob: Job? = null
    /**
     * Kept so setupViewPager can detach the old mediator before binding a new adapter.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun initTag() {
        screenTag = "RootActivity"
    }

    /**
     * Returns 0 whenever the tab bar is not VISIBLE, whether it is INVISIBLE or GONE, so callers
     * can pad content only for a shown bar.
     */
    override fun getBottomBarHeight(): Int {
        return if (tabLayout.visibility == View.VISIBLE) resources.getDimension(com.dorririx.common.R.dimen.root_bottom_bar_height).toInt() else 0
    }

    override fun getCurrentTabFragment(): HomeTabFragment? {
        return getTabFragment(homeViewPager.currentItem)
    }

    override fun onTabPositionChanged(position: Int) {
        updateTabPosition(position)
    }

    /**
     * The transition must begin before the visibility changes so the framework can capture the
     * start state; the divider is toggled with the tab bar so they never disagree.
     */
    override fun setBottomBarVisibility(visible: Boolean, animate: Boolean) {
        if (animate) {
            val transition: Transition = BottomBarTransition()
            transition.setDuration(100L)
            TransitionManager.beginDelayedTransition(rootLayout, transition)
        }
        tabLayout.visibleIf(visible)
        divider.visibleIf(visible)
    }

    fun startAppUpdate(isForceUpdate: Boolean, isUpdateAvailable: Boolean) {
        appUpdateUtil?.checkUpdate(isForceUpdate, isUpdateAvailable)
    }

    /**
     * Returns null before the adapter is set or when the fragment at that tag has not been created
     * yet or is not a HomeTabFragment.
     */
    private fun getTabFragment(position: Int): HomeTabFragment? {
        if (homeViewPager.adapter != null) {
            // ViewPager2's fragment adapter tags its fragments with "f" + position
            val fragment = supportFragmentManager.findFragmentByTag("f$position")
            if (fragment is HomeTabFragment) return fragment
        }
        return null
    }

    /**
     * With no reference view the margin is a fixed 84 dp; otherwise it sits 12 dp below the view,
     * e.g. a view whose bottom is 300 px at density 2 gives 300 + 24 = 324 px.
     */
    private fun getStoryIndicatorTopMargin(view: View?): Int {
        return if (view == null) DimensionUtils.dpToPx(84, this)
        else view.bottom + DimensionUtils.dpToPx(12, this)
    }

    /**
     * Shows the bar without animation and, when immersive mode is configured, calls
     * applyImmersiveMode with false on the window.
     */
    private fun showBottomBar() {
        setBottomBarVisibility(true, false)
        if (liveRevampConfig.isImmersiveModeEnabled()) {
            StatusBarUtils.applyImmersiveMode(false, window, rootLayout.rootView)
        }
    }

    /**
     * Every value emitted on "on_deeplink_received" is handed to activityNavigator for as long as
     * the collector runs.
     */
    private fun handleForegroundDeeplinks() {
        lifecycleScope.g {
            DataBroadcastSource.getSharedFlow("on_deeplink_received")?.collect { data ->
                activityNavigator.handleDeeplink(data)
            }
        }
    }

    /**
     * Tab names that HomeTabs cannot map give -1 and are ignored, so an unknown name leaves the
     * current page unchanged.
     */
    private fun handleSwitchTab() {
        lifecycleScope.g {
            DataBroadcastSource.getSharedFlow("SWITCH_ROOT_TAB")?.collect { data ->
                val position = HomeTabs.getTabPosition(data.toString())
                if (position != -1) homeViewPager.currentItem = position
            }
        }
        lifecycleScope.g {
            // Any "guest_login" emission jumps to the feed tab regardless of its payload.
            DataBroadcastSource.getSharedFlow("guest_login")?.collect {
                homeViewPager.currentItem = HomeTabs.getTabPosition("feed")
            }
        }
    }

    private fun initRootState() {
        rootActivityViewModel.init()
        creationTipManager.setTipVisible(false)
    }

    /**
     * Any touch-down anywhere over the overlay dismisses and removes the current tips.
     */
    private fun setupTouchOverlay() {
        findViewById<FrameLayout>(R.id.touch_detecting_overlay).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                tipsHelper.dismissTips()
                tipsHelper.removeTips(rootLayout)
            }
            // Returning false leaves the touch unconsumed so it still reaches the views
            // underneath.
            false
        }
    }

    /**
     * setupViewPager needs homeViewPager and tabLayout, and registerForStoryInteraction needs
     * tipsHelper, rootLayout and creationNudgeViewStub, so all lookups come first.
     */
    private fun initViews() {
        homeViewPager = findViewById(com.dorririx.common.R.id.home_view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        creationNudgeViewStub = findViewById(R.id.creation_nudge_viewstub)
        rootLayout = findViewById(R.id.root_activity)
        storyPostIndicatorView = findViewById(R.id.ahStoryIndicator)
        tipsHelper = TipsHelper(this)
        divider = findViewById(R.id.divider)
        setupViewPager()
        setupTouchOverlay()
        registerForStoryInteraction()
    }

    private fun notifyStartupTracer() {
        StartupTracer.onHomeCreated()
    }

    /**
     * Logs the shop tab click to analyticsManager, then adds a timestamp before sending the same
     * map to moEngageManager.
     */
    private fun logShopTabClick() {
        val params = ArrayMap<String, String>()
        LoginManager.getInstance().getLoginUserEid()?.let {
            params["user_eid"] = it
        }
        val event = AnalyticsEvent("click", "bottom_tabs", params, "view_shop_tab", "shop_tab", null, null, null)
        analyticsManager.logEvent(event)
        params["timestamp"] = System.currentTimeMillis().toString()
        moEngageManager?.trackEvent(AppContextHolder.applicationContext, "shop_tab_clicked", params)
    }

    /**
     * Only subscribes when the cart badge is enabled; collectLatest drops an unfinished badge
     * update when a newer count arrives.
     */
    private fun observeCartItemCount() {
        if (liveRevampConfig.isCartBadgeEnabled()) {
            lifecycleScope.g {
                DataBroadcastSource.getSharedFlow("cart_item_count_data")?.collectLatest {
                    // A payload that is not an Int becomes null, which updateCartBadge treats as
                    // no items and hides the badge.
                    updateCartBadge(it as? Int)
                }
            }
        }
    }

    /**
     * Cancels any earlier scope first so repeated calls from onStart and inviteObserver never
     * leave duplicate collectors running.
     */
    private fun observeInviteStates() {
        inviteScope?.cancel()
        inviteScope = CoroutineScope(Dispatchers.Main)
        inviteScope?.launch {
            // An empty received-invites list cancels and clears inviteJob.
            rootActivityViewModel.getReceivedInvites().collect { invites ->
                if (invites.isEmpty()) {
                    inviteJob?.cancel()
                    inviteJob = null
                }
            }
        }
        inviteScope?.launch {
            // An empty sent-invites list drops the current invitePrompt.
            rootActivityViewModel.getSentInvites().collect { invites ->
                if (invites.isEmpty()) invitePrompt = null
            }
        }
    }

    private fun observeLiveTabViewVisibility() {
        lifecycleScope.launch {
            DataBroadcastSource.getLiveData("live_tab_initialised")?.observe(this@RootActivity) {
                updateStoryIndicatorMargin()
            }
        }
    }

    /**
     * Runs on every onStart; each "ONB_DATA" emission rebuilds the whole pager and tab set through
     * setupViewPager.
     */
    private fun observeOnBoarding() {
        onBoardingJob?.cancel()
        onBoardingJob = lifecycleScope.launch {
            DataBroadcastSource.getSharedFlow("ONB_DATA")?.collectLatest {
                setupViewPager()
            }
        }
    }

    /**
     * Only ProfileImageData payloads refresh the icon; updateProfileIcon is called with its
     * default, so selection state is taken from the current page.
     */
    private fun registerForProfileImageChanged() {
        DataBroadcastSource.getLiveData("profile_image_changed")?.observe(this, object : Observer<BroadCastData> {
            override fun onChanged(value: BroadCastData) {
                if (value is ProfileImageData) {
                    lifecycleScope.launch {
                        updateProfileIcon()
                    }
                }
            }
        })
    }

    /**
     * Looks up the story owner's name for the tips, or leaves it null when the payload has no
     * story id.
     */
    private fun registerForStoryInteraction() {
        DataBroadcastSource.getLiveData("STORY_INTERACTION")?.observe(this, object : Observer<BroadCastData> {
            override fun onChanged(value: BroadCastData) {
                if (value !is StoryInteractionData) return
                val storyId = value.getStoryId()
                val ownerName = storyId?.let { StoryRepository.getStory(it) }?.getOwnerName()
                when (value.getInteractionType()) {
                    "comment" -> {
                        tipsHelper.showFollowTip(rootLayout, storyId, ownerName)
                    }
                    "like" -> {
                        // For a "like", a creation nudge that is shown ends handling; otherwise,
                        // from the second like on, the follow tip is shown once it has never been
                        // shown. E.g. first like with no nudge shown: count 1, no tip; second
                        // like: count 2, follow tip.
                        likeCount++
                        if (likeCount >= 1 && tipsHelper.showCreationNudge(creationNudgeViewStub)) {
                            return
                        }
                        if (likeCount >= 2 && !TipTracker.hasShownFollowTip()) {
                            tipsHelper.showFollowTip(rootLayout, storyId, ownerName)
                        }
                    }
                    "other_profile_visit" -> {
                        tipsHelper.showFollowTip(rootLayout, storyId, ownerName)
                    }
                }
            }
        })
    }

    /**
     * Starts the update check only when both the available and the force flags are present; a null
     * in either skips it.
     */
    private fun registerForAppConfigLoad() {
        DataBroadcastSource.getLiveData("APP_CONFIG_LOAD")?.observe(this, object : Observer<BroadCastData> {
            override fun onChanged(value: BroadCastData) {
                if (value !is AppConfigData) return
                value.getAppUpgradeData()?.let {
                    val isUpdateAvailable = it.isUpdateAvailable() ?: return
                    val isForceUpdate = it.isForceUpdate()
                    isForceUpdate?.let {
                        startAppUpdate(isForceUpdate, isUpdateAvailable)
                    }
                }
            }
        })
    }

    /**
     * Runs on each onResume so an update that finished downloading while the activity was away
     * still shows the restart snackbar.
     */
    private fun checkAppUpdate() {
        appUpdateUtil?.onUpdateDownloaded {
            showUpdateDownloadedSnackbar()
        }
    }

    /**
     * Only on API 33 and above, and delayed by 1 s after each onStart before requesting through
     * PermissionHelper.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) { // Android 13
            lifecycleScope.launch {
                delay(1000L)
                val request = PermissionRequests.create(this@RootActivity, 37, null)
                PermissionHelper.requestPermission(this@RootActivity, request, getString(R.string.notification_permission))
            }
        }
    }

    /**
     * Runs on GlobalScope so the copy is not cancelled with this activity; the migrated flag and
     * trace stop are set only on success, so a failed migration is retried on the next creation.
     */
    private fun dataMigration() {
        if (!SharedPrefs.isDataMigrated()) {
            trace?.start()
            GlobalScope.launch(Dispatchers.Default) {
                val migrated = DataMigrationHelper.migrate(
                    StorageUtils.getLegacyDraftsPath(),
                    StorageUtils.getDraftsPath(),
                    resourceProvider.getString(com.dorririx.common.R.string.drafts)
                )
                if (migrated) {
                    SharedPrefs.setDataMigrated(true)
                    trace?.stop()
                }
            }
        }
    }

    /**
     * Selections less than 500 ms after onCreate are not saved, and the profile tab is never
     * saved, so a relaunch never restores to it.
     */
    private fun saveLastSelectedTab(position: Int) {
        if (System.currentTimeMillis() - lastTabSelectTime >= 500L) {
            val tabName = HomeTabs.getTabNames().safeGet(position)
            if (tabName != null && tabName != "profileTab") {
                val prefs = SharedPrefs.prefs
                prefs.putString("lastSelectedTabName", tabName)
                prefs.putInt("lastSelectedTabPosition", position)
            }
        }
    }

    /**
     * Called from onDestroy; clears players, caches, queues, sessions and SDK state that outlive a
     * single screen.
     */
    private fun releaseResources() {
        playbackController.destroy()
        LiveGiftCoinManager.clear()
        videoPlayerManager.release(false)
        FeedCache.clear()
        FeedPrefetcher.clear()
        DorririxTracker.flush()
        AppSessionManager.getInstance().clear()
        MediaCache.getInstance().clear()
        UploadQueueManager.getInstance().clear()
        videoCacheManager.clearPending()
        videoCacheManager.release()
        // UIPref is kept when this instance is being replaced by restart.
        if (!isRestarting)
            UIPref.getInstance().destroy()
        DataCacheManager.getInstance().reset()
        TempFileCleaner.clean()
        SessionDataHolder.clear()
        RequestQueueManager.getInstance().cancelAll()
        SessionCache.getInstance().clear()
        UserSession.getInstance().isLoaded = false
        SessionTracker.getInstance().reset()
        IKoralSDK.destroy()
        NotificationCenter.getInstance().clear()
        clearMemoryCache(this)
    }

    private fun logTabClick(tabName: String) {
        val params = ArrayMap<String, String>()
        params["tab_name"] = tabName
        LoginManager.getInstance().getLoginUserEid()?.let {
            params["user_eid"] = it
        }
        params["timestamp"] = System.currentTimeMillis().toString()
        DorririxTracker.logEvent("footer_clicked", params)
        val event = AnalyticsEvent("click", "home_tabs", params, "tab_click", null, null, null, null)
        analyticsManager.logEvent(event)
        moEngageManager?.trackEvent(applicationContext, "footer_clicked", params)
    }

    /**
     * Uses LENGTH_INDEFINITE so the prompt stays until the user taps restart, which calls
     * completeUpdate.
     */
    private fun showUpdateDownloadedSnackbar() {
        val snackbar = Snackbar.make(
            findViewById(R.id.root_activity),
            resourceProvider.getString(com.dorririx.common.R.string.update_download_message),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction(resourceProvider.getString(com.dorririx.common.R.string.restart)) {
            appUpdateUtil?.completeUpdate()
        }
        snackbar.setActionTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
        snackbar.show()
    }

    /**
     * Resets the feed-launch flag on every onStart, then on IO logs "first_feed_launch" and stores
     * the pref only when it is not yet set, so that event fires once per stored prefs.
     */
    private fun sendFirstFeedLaunchEvent() {
        FeedLoggerImp.setFeedLaunchLogged(false)
        lifecycleScope.launch(Dispatchers.IO) {
            with(SharedPrefs.prefs) {
                if (!getBoolean("first_feed_launch", false)) {
                    DorririxTracker.logEventInQueue("first_feed_launch", null, EventQueueIds.q_3)
                    putBoolean("first_feed_launch", true)
                    moEngageManager?.trackEvent(applicationContext, "first_feed_launch", ArrayMap<String, String>())
                }
            }
        }
    }

    /**
     * If the shop tab is missing or has no badge view, nothing changes; otherwise a positive count
     * is shown, e.g. 3 shows "3", and null, 0 or negative hides it.
     */
    private fun updateCartBadge(cartCount: Int?) {
        var badgeText: TextView? = null
        val shopTab = tabLayout.getTabAt(HomeTabs.getTabPosition("shopTab"))
        if (shopTab != null) {
            val tabView: View? = shopTab.view
            if (tabView != null) {
                badgeText = tabView.findViewById<ShapeTextView>(R.id.badge)
            }
        }
        if (cartCount != null && cartCount > 0 && badgeText != null) {
            badgeText.text = cartCount.toString()
            badgeText.visible()
        } else if (badgeText != null) {
            badgeText.gone()
        }
    }

    /**
     * Fire-and-forget fetch on an IO scope not tied to the activity; results arrive through
     * APP_CONFIG_LOAD.
     */
    private fun fetchAppConfig() {
        CoroutineScope(Dispatchers.IO).launch {
            CommonComponentHolder.component().appConfigRepository().fetchAppConfig()
        }
    }

    /**
     * Places the story indicator 12 dp below the live strip when it is visible, else at the fixed
     * 84 dp.
     */
    private fun updateStoryIndicatorMargin() {
        val liveStripeView = findViewById<View>(R.id.live_discovery_container)
        (storyPostIndicatorView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            if (liveStripeView != null && liveStripeView.visibility == View.VISIBLE) {
                getStoryIndicatorTopMargin(liveStripeView)
            } else {
                getStoryIndicatorTopMargin(null)
            }
    }

    /**
     * The default marks the icon selected only when the current page is the profile tab;
     * profileIconView stays null until the profile tab's custom view is created, and until then
     * the call does nothing.
     */
    fun updateProfileIcon(
        isSelected: Boolean = HomeTabs.getTabNames().safeGet(homeViewPager.currentItem) == "profileTab"
    ) {
        val defaultDrawable = if (isSelected) {
            R.drawable.ic_dummy_profile_active
        } else {
            R.drawable.ic_dummy_profile_inactive
        }

        val userDetails = LoginManager.getInstance().getLoginUserDetails()
        // Loads a 22x22 profile image at 22 dp with one-letter initials on a pink circle, falling
        // back to the active or inactive placeholder.
        profileIconView?.setInitialsBgColor(com.dorririx.core.R.drawable.circular_pink_bg)
        profileIconView?.loadUserImage(
            UserDetails.getProfileImageUrl(userDetails, true, "22x22"),
            InitialsHelper.getInitials(userDetails, 1),
            DimensionUtils.dp(22f),
            defaultDrawable
        )
    }

    /**
     * Also called again for each onboarding emission, so it detaches the old mediator and replaces
     * the adapter before rebinding tabs.
     */
    private fun setupViewPager() {
        tabLayoutMediator?.detach()
        homeViewPager.adapter = HomePagerAdapter(supportFragmentManager, lifecycle)
        // Swiping is disabled, so pages change only through tab taps or code setting currentItem.
        homeViewPager.isUserInputEnabled = false
        // Keeps up to four pages on each side of the current one alive instead of recreating them.
        homeViewPager.offscreenPageLimit = 4
        // ViewPager2 does not restore its own state, leaving the starting page to
        // selectInitialTab.
        homeViewPager.isSaveEnabled = false
        tabLayout.setTabTextColors(
            resourceProvider.getColor(com.dorririx.common.R.color.white_o_60),
            resourceProvider.getColor(com.dorririx.common.R.color.white)
        )
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // autoRefresh is true so tabs are rebuilt when the adapter changes, and smoothScroll is
        // false so tab taps jump straight to the page; each tab is first styled with isInit true
        // and unselected.
        tabLayoutMediator = TabLayoutMediator(tabLayout, homeViewPager, true, false) { tab, position ->
            updateTabView(tab, position, false, true)
            // Only the first tab gets the long-press that opens the feature control screen, and
            // only when that gate reports enabled.
            if (position == 0) {
                val isFeatureControlEnabled = FeatureRegistriesComponentHolder.componentProvider()
                    ?.invoke()
                    ?.featureControlGate()
                    ?.isEnabled() == true
                if (isFeatureControlEnabled) {
                    tab.view.setOnLongClickListener {
                        featureControlApi?.open()
                        true
                    }
                }
            }
        }
        tabLayoutMediator?.attach()
        // Posted so it runs after layout, marking the current tab's fragment visible only when no
        // fragment is on the back stack.
        tabLayout.post {
            if (supportFragmentManager.backStackEntryCount < 1)
                getCurrentTabFragment()?.setUserVisible(true)
        }

        tabLayout.setLoginInterceptor(LoginInterceptorOwner(this))
        // Must follow attach so setting currentItem also selects the matching tab.
        selectInitialTab()
    }

    /**
     * Skipped entirely when a deeplink is pending, which then decides the tab; otherwise tries, in
     * order, the saved tab, the configured default position, feed, destination, live and shop.
     */
    private fun selectInitialTab() {
        if (!SharedPrefs.pendingDeeplink().hasValue() && !hasPendingDeeplink()) {
            val prefs = SharedPrefs.prefs
            val lastTabName = prefs.getString("lastSelectedTabName", null)
            if (lastTabName != null && lastTabName != "profileTab") {
                val lastPosition = prefs.getInt("lastSelectedTabPosition", 0)
                // The saved tab is reused only if its name still maps to the saved index; e.g.
                // "liveTab" saved at 2 but now at 1 falls through to the defaults.
                if (HomeTabs.getTabPosition(lastTabName) == lastPosition) {
                    homeViewPager.currentItem = lastPosition
                    return
                }
            }
            val defaultTabPosition = HomeTabs.getDefaultTabPosition()
            if (defaultTabPosition != -1) {
                homeViewPager.currentItem = defaultTabPosition
                return
            }
            if (HomeTabs.isFeedDefault()) {
                if (HomeTabs.getTabPosition("feed") != -1) {
                    val activeTabName = HomeTabs.getTabNames().safeGet(homeViewPager.currentItem)
                    if (activeTabName != "feed") {
                        homeViewPager.currentItem = HomeTabs.getTabPosition("feed")
                    }
                }
            } else {
                // When feed is not the default, a supported destination tab wins and returns
                // before the live and shop defaults are checked.
                val destinationTabSupported = rootActivityViewModel.isDestinationTabEnabled(
                    liveTabFeatureRegistry.config().destinationTabVariant()
                )
                if (destinationTabSupported == true && HomeTabs.getTabPosition("destinationTab") != -1) {
                    val activeTabName = HomeTabs.getTabNames().safeGet(homeViewPager.currentItem)
                    if (activeTabName != "destinationTab") {
                        homeViewPager.currentItem = HomeTabs.getTabPosition("destinationTab")
                        return
                    }
                }
                if (HomeTabs.isLiveTabDefault()) {
                    if (HomeTabs.getTabPosition("liveTab") != -1) {
                        val activeTabName = HomeTabs.getTabNames().safeGet(homeViewPager.currentItem)
                        if (activeTabName != "liveTab") {
                            homeViewPager.currentItem = HomeTabs.getTabPosition("liveTab")
                        }
                    }
                } else if (HomeTabs.getTabPosition("shopTab") != -1 && HomeTabs.isShopTabDefault()) {
                    val activeTabName = HomeTabs.getTabNames().safeGet(homeViewPager.currentItem)
                    if (activeTabName != "shopTab") {
                        homeViewPager.currentItem = HomeTabs.getTabPosition("shopTab")
                    }
                }
            }
        }
    }

    /**
     * isInit is true only from the mediator, where custom views are inflated; later calls from the
     * listener only restyle, log and notify the tab's fragment.
     */
    private fun updateTabView(tab: TabLayout.Tab, position: Int, isSelected: Boolean, isInit: Boolean) {
        getTabFragment(position)?.onTabSelectionChanged(isSelected)
        // Selecting any tab except the live tab brings the bottom bar back.
        if (isSelected && HomeTabs.getTabNames().safeGet(position) != "liveTab") {
            showBottomBar()
        }
        // Tabs are matched by name; any name not listed, including a null from an out-of-range
        // position, is treated as the profile tab.
        when (HomeTabs.getTabNames().safeGet(position)) {
            "creationTab" -> {
                if (isInit) {
                    tab.setCustomView(R.layout.bottom_tab_custom_layout)
                    tab.titleView().text = resourceProvider.getString(com.dorririx.common.R.string.create)
                    tab.iconView().setImageDrawable(resourceProvider.getDrawable(R.drawable.ic_creation))
                }
            }
            "feed" -> {
                if (isInit) {
                    tab.setCustomView(R.layout.bottom_tab_custom_layout)
                    tab.titleView().text = resourceProvider.getString(com.dorririx.common.R.string.home)
                }
                val icon = tab.iconView()
                val text = tab.titleView()
                if (isSelected) {
                    icon.setImageDrawable(resourceProvider.getDrawable(R.drawable.ic_home_white))
                    text.setTextColor(Color.WHITE)
                    logTabClick("buzz_clicked")
                } else {
                    text.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.tab_unselected_text_color))
                    icon.setImageDrawable(resourceProvider.getDrawable(R.drawable.ic_home_icon))
                }
            }
            "liveTab" -> {
                // The live tab's title, icon, color and click event name all come from HomeTabs
                // for this position and selection state.
                val liveTabAppearance = HomeTabs.getLiveTabAppearance(position, isSelected)
                if (isInit) {
                    tab.setCustomView(R.layout.bottom_tab_custom_layout)
                    tab.titleView().setText(liveTabAppearance.title())
                }
                tab.iconView().setImageDrawable(resourceProvider.getDrawable(liveTabAppearance.iconRes()))
                tab.titleView().setTextColor(resourceProvider.getColor(liveTabAppearance.textColorRes()))
                if (isSelected) {
                    logTabClick(liveTabAppearance.clickEventName())
                }
            }
            "destinationTab" -> {
                if (isInit) {
                    tab.setCustomView(R.layout.bottom_tab_custom_layout)
                    tab.titleView().text = resourceProvider.getString(com.dorririx.platform.R.string.explore)
                }
                val icon = tab.iconView()
                val text = tab.titleView()
                if (isSelected) {
                    icon.setImageDrawable(resourceProvider.getDrawable(com.dorririx.core.R.drawable.ic_flash_selected))
                    text.setTextColor(Color.WHITE)
                    logTabClick("home_clicked")
                } else {
                    text.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.tab_unselected_text_color))

                    icon.setImageDrawable(resourceProvider.getDrawable(com.dorririx.core.R.drawable.ic_flash_unselected))
                }
            }
            "shopTab" -> {
                // With the shop enabled the custom layout's views are looked up nullably;
                // otherwise the tab shows plain rewards icons and logs "rewards_clicked".
                if (HomeTabs.isShopEnabled()) {
                    if (isInit) {
                        tab.setCustomView(R.layout.layout_shoptab_icon)
                    }
                    val icon: ImageView? = tab.view.findViewById(R.id.shop_icon)
                    val text: TextView? = tab.view.findViewById(R.id.title)
                    if (isSelected) {
                        logShopTabClick()
                        text?.setTextColor(Color.WHITE)
                        logTabClick("shop_clicked")
                        icon?.setImageDrawable(resourceProvider.getDrawable(R.drawable.ic_shop_selected))
                    } else {
                        text?.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.tab_unselected_text_color))
                        icon?.setImageDrawable(resourceProvider.getDrawable(R.drawable.ic_shop_unselected))
                    }

                } else {
                    if (isSelected) {
                        logTabClick("rewards_clicked")
                        tab.setIcon(R.drawable.ic_rewards_white)
                    } else {
                        tab.setIcon(R.drawable.ic_rewards)
                    }
                }
            }
            else -> {
                if (isInit) {
                    tab.setCustomView(R.layout.bottom_tab_profile)
                    profileIconView = tab.view.findViewById(R.id.icon)
                }
                // Passes selection explicitly because the pager's current item may not match this
                // tab yet.
                updateProfileIcon(isSelected)
                val text = tab.titleView()
                if (isSelected) {
                    text.setTextColor(Color.WHITE)
                    logTabClick("profile_clicked")
                } else text.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.tab_unselected_text_color))
            }
        }
        // On selection of a tab marked for refresh, calls t(null) when i() is "df", otherwise asks
        // its fragment to refreshContent.
        if (isSelected && HomeTabs.shouldRefreshOnSelect(position)) {
            if (tab.i() == "df") {
                tab.t(null)
            } else getTabFragment(position)?.refreshContent(null)
        }
    }

    private fun handleTabReselect(position: Int) {
        getTabFragment(position)?.onTabReselected()
    }

    /**
     * Request code 103 is checked on its own, so the chain below still runs after finish is
     * requested.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 103) {
            finish()
        }
        // Code 16 with a true "reload" extra restarts the activity; code 16 otherwise re-marks the
        // current tab visible when nothing is on the back stack.
        if (requestCode == 16 && intent != null && intent.getBooleanExtra("reload", false)) {
            restart()
        } else if (requestCode == 16 && supportFragmentManager.backStackEntryCount < 1) {
            getCurrentTabFragment()?.setUserVisible(true)
        } else if (requestCode == 100 && TruecallerSDK.getInstance().isUsable) {
            TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, intent)
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            showEntrySubmittedDialog()
        }
    }

    /**
     * finish() only schedules destruction, so isRestarting is already true when onDestroy runs
     * releaseResources.
     */
    fun restart() {
        finish()
        isRestarting = true
        startActivity(Intent(this, RootActivity::class.java))
    }

    /**
     * Wrapped in a Firebase Performance trace named "onCreateRoot" that stops at the end of the
     * method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val trace = FirebasePerformance.getInstance().newTrace("onCreateRoot")
        trace.start()
        super.onCreate(savedInstanceState)
        CommonComponentHolder.component().cronetProvider()?.prepare()
        setContentView(R.layout.activity_root)
        // Set before initViews so the tab selected during setup falls inside the 500 ms window and
        // is not saved.
        lastTabSelectTime = System.currentTimeMillis()
        updateTabPosition(0)
        initViews()
        // Registered once: each getLiveData call makes a new LiveData, which would replay the last
        // event to another observer.
        registerForAppConfigLoad()
        registerForProfileImageChanged()
        observeLiveTabViewVisibility()
        handleSwitchTab()
        // Created after the APP_CONFIG_LOAD observer is added; LiveData delivers only once the
        // activity is started, so appUpdateUtil is set by the first callback.
        appUpdateUtil = AppUpdateUtil(this)
        fetchAppConfig()
        initRootState()
        handleForegroundDeeplinks()
        notifyStartupTracer()
        initProfanityFilter()
        ActivityUtils.setNavigationBarColor(this, com.dorririx.common.R.color.login_nudge_gradient_6)
        // Migration is attempted only when StorageUtils reports it is needed, and dataMigration
        // also checks the stored flag.
        if (StorageUtils.shouldMigrateData())
            dataMigration()
        // The video cache is initialized here and released in releaseResources, and the player
        // takes its logging and data-saver flags at creation.
        videoCacheManager.init()
        videoPlayerManager.setLoggingEnabled(VideoConfig.getInstance().isVideoLogEnabled)
        videoPlayerManager.setDataSaverEnabled(DataSaverManager.isDataSaverOn())
        observeCartItemCount()
        trace.stop()
    }

    /**
     * The profanity checker is only initialized when its feature flag is on and a live tab exists.
     */
    private fun initProfanityFilter() {
        AppInitializer.init(applicationContext)
        if (liveFeatReg.profanityFilter().isEnabled && HomeTabs.isLiveTabAvailable()) {
            applicationContext?.let {
                ProfanityChecker.init(it)
            }
        }
    }

    /**
     * Non-cancelable alert with a single OK button and no callback.
     */
    private fun showEntrySubmittedDialog() {
        DialogUtils.showAlertDialog(
            this@RootActivity,
            resourceProvider.getString(com.dorririx.platform.R.string.thanks_for_your_entry),
            resourceProvider.getString(com.dorririx.platform.R.string.added_to_queue_and_under_moderation),
            resourceProvider.getString(com.dorririx.common.R.string.OK),
            null,
            false, null
        )
    }

    /**
     * Releases shared resources before telling the data provider the root activity is gone, then
     * calls super last.
     */
    override fun onDestroy() {
        releaseResources()
        tipsHelper.release()
        applicationDataProvider.setRootActivityAlive(false)
        super.onDestroy()
    }

    /**
     * Volume-up sets the playback controller's volume to 1.0f, then falls through to default
     * handling so the system volume still changes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            playbackController.audioController().setVolume(1.0f)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pairs with onResume: the back stack is paused and the invite observer removed before
     * super.onPause.
     */
    override fun onPause() {
        navigatorBackStack.pause()
        NotificationCenter.getInstance().removeObserver(
            inviteObserver,
            NotificationIds.USER_STATE_CHANGED
        )
        super.onPause()
    }

    /**
     * Re-adds the invite observer and reschedules the rate-us dialog on every resume.
     */
    override fun onResume() {
        navigatorBackStack.resume()
        super.onResume()
        checkAppUpdate()
        NotificationCenter.getInstance().addObserver(
            inviteObserver,
            NotificationIds.USER_STATE_CHANGED
        )
        scheduleRateUsDialog()
    }

    /**
     * Posts the runnable only when RateUsDialogHelper allows it; onStop removes it, so the dialog
     * needs 20 s of the activity staying started.
     */
    private fun scheduleRateUsDialog() {
        if (RateUsDialogHelper.shouldShowRateUs(false)) {
            MainThreadRunner.postDelayed(rateUsRunnable, 20000L)
        }
    }

    /**
     * Each registration here has a matching removal in onStop, except the onboarding collector,
     * which observeOnBoarding cancels and replaces.
     */
    override fun onStart() {
        super.onStart()
        trackActivityStart()
        navigatorBackStack.start()
        registerAppBroadcastReceiver()
        appUpdateUtil?.registerListener(installStateListener)
        sendFirstFeedLaunchEvent()
        observeOnBoarding()
        // Invite collection only starts when the invite flow is enabled; otherwise inviteScope
        // stays as onStop left it.
        if (rootActivityViewModel.isInviteFlowEnabled())
            observeInviteStates()
        requestNotificationPermission()
    }

    /**
     * Cancels the invite scope and removes listeners, the receiver and the pending rate-us
     * runnable before reporting foreground state from whether the top feed is visible.
     */
    override fun onStop() {
        CommonComponentHolder.component().cronetProvider()?.release()
        navigatorBackStack.stop()
        ViewerInviteHandler.reset()
        inviteScope?.cancel()
        appUpdateUtil?.unregisterListener(installStateListener)
        unregisterAppBroadcastReceiver()
        rateUsRunnable.let {
            MainThreadRunner.removeCallbacks(it)
        }
        AppNotificationUtils.updateForegroundState(application, TopFeedViewHelper.isTopFeedVisible(supportFragmentManager))
        super.onStop()
    }

    /**
     * Listens for time, time zone, connectivity and power-connected broadcasts while started;
     * unregisterAppBroadcastReceiver must pair with each call.
     */
    private fun registerAppBroadcastReceiver() {
        with(IntentFilter()) {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(Intent.ACTION_POWER_CONNECTED)
            registerReceiver(appBroadcastReceiver, this)
        }
    }

    private fun unregisterAppBroadcastReceiver() = unregisterReceiver(appBroadcastReceiver)
}
