/*
 * Hosts the home screen: a ViewPager2 of page fragments driven by a bottom TabLayout, with tab
 * styling, last-tab memory, broadcast-driven tab switches and deeplinks, in-app update prompts and
 * shutdown cleanup. onCreate binds the views and wires pager and tabs through TabLayoutMediator.
 * The mediator's per-tab callback and the OnTabSelectedListener both go through configureTab,
 * which restyles a tab and tells its page fragment whether it is selected. Page fragments are
 * looked up by the pager's tag, so lookups return null until the pager has added them. onDestroy
 * releases players, caches and shared singletons, and keeps UIPref only when onActivityEvent is
 * restarting the screen.
 */
package com.dorririx.homeImpl.activity.base

import analytics.core.EventDao
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import app.player.state.PlaybackStatus
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import cache.FeedDataCache
import app.tips.WeakHolder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.perf.FirebasePerformance
import com.inmobi.koral.IKoralSDK
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.common.baseui.ShapeTextView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.network.AppInfo
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.HeightProvider
import com.dorririx.core.activities.ActivityCallback
import com.dorririx.core.activities.UiStateHost
import com.dorririx.core.appInit.AppInitScheduler
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.core.extentions.setVisibleIf
import com.dorririx.core.imageLoading.clearGlideMemory
import com.dorririx.core.listeners.NavigatorBackStack
import com.dorririx.core.models.BroadCastData
import com.dorririx.core.models.ProfileImageData
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.share.ShareManager
import com.dorririx.core.ui.DorririxDialog
import com.dorririx.core.ui.UIPref
import com.dorririx.core.util.AvUtils
import com.dorririx.core.util.DataMigrationHelper
import com.dorririx.core.util.DataSaverManager
import com.dorririx.core.util.ShareHelper2
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.adapter.HomeTabsPagerAdapter
import com.dorririx.homeImpl.dialog.DynamicModuleDownloadDialog
import com.dorririx.homeImpl.model.AppConfigData
import com.dorririx.homeImpl.model.CartItemCountData
import com.dorririx.homeImpl.broadcast.SwitchRootTabBroadcast
import com.dorririx.homeImpl.model.ConfigLoader
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.tab.iconView
import com.dorririx.homeImpl.tab.titleView
import com.dorririx.homeImpl.util.AppUpdateUtil
import com.dorririx.homeImpl.util.InitialsHelper
import com.dorririx.homeImpl.util.PopUpQueue
import com.dorririx.homeImpl.view.RootViewTabLayout
import com.dorririx.homeImpl.view.StoryUserImageView
import com.dorririx.homeImpl.viewmodel.RootActivityViewModel
import com.dorririx.homeImpl.worker.ProfanityWorkScheduler
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.lib_gating_api.ContextInitializer
import com.truecaller.android.sdk.TruecallerSDK
import moengage.MoEngageManager
import app.events2.EventManager
import app.fragment.FragmentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import config.LiveRevampConfig
import com.dorririx.platform.di.PlatformComponentHolder
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import org.koin.android.ext.android.getKoin
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope
import tracing.PerformanceTrace
import com.dorririx.homeImpl.util.PerformanceTraceFactoryImpl
import playback.PlayerManager
import video.player.StoryPlayerManager
import transitions.BottomBarTransition
import user.UserCache
import app.story2.UserSession
import media.cache.MediaCache
import videolog.VideoLogConfig

/**
 * Implements ActivityCallback so onActivityEvent restarts the screen, UiStateHost so pages can set
 * UI flags, HeightProvider to report the bottom bar's height, and AndroidScopeComponent to expose
 * a Koin activity scope.
 */
class RootActivity : BaseActivity(), ActivityCallback,
    UiStateHost, HeightProvider, AndroidScopeComponent {
    private lateinit var homeViewPager: ViewPager2
    private lateinit var tabLayout: RootViewTabLayout
    private lateinit var rootLayout: ConstraintLayout
    /**
     * Set only when configureTab inflates the profile tab's custom view with init true; until then
     * it is null and updateProfileIcon changes nothing.
     */
    private var profileIcon: StoryUserImageView? = null
    private lateinit var divider: View

    /**
     * Created in onCreate and always reached through safe calls, so the update checks and
     * install-listener calls do nothing if it is null.
     */
    private var appUpdateUtil: AppUpdateUtil? = null
    /**
     * Set by onActivityEvent before the new instance is started, so this instance's
     * releaseResources keeps UIPref alive across the restart.
     */
    private var isRestarting: Boolean = false
    /**
     * Holds the creation time; saveLastSelectedTab measures its 500 ms window from it.
     */
    private var lastTabSelectTime: Long = 0L
    /**
     * Taken from Koin in onCreate; onKeyDown and releaseResources assume it has been set.
     */
    private lateinit var playerManager: PlayerManager

    override val scope: Scope by activityScope()

    /**
     * Each property reading HomeComponentHolder.componentFactory with !! throws a
     * NullPointerException on first read if the factory is null at that time.
     */
    private val moEngageManager: MoEngageManager? by
    lazy { HomeComponentHolder.componentFactory!!.invoke().moEngage }
    /**
     * Its back callback is enabled only between onResume and onPause, and its back-stack listener
     * is registered only between onStart and onStop.
     */
    private val navigatorBackStack by lazy {
        NavigatorBackStack(this)
    }
    /**
     * Started and stopped in dataMigration; it is stopped only when the migration reports success.
     */
    private val trace: PerformanceTrace? by lazy { PerformanceTraceFactoryImpl().newTrace("data_migration_api_30") }
    private val viewModel: RootActivityViewModel by viewModels()
    val analyticsManager: EventDao by lazy { HomeComponentHolder.componentFactory!!.invoke().eventDao }
    private val videoPlayerManager: StoryPlayerManager by lazy { HomeComponentHolder.componentFactory!!.invoke().storyPlayerManager }
    private val videoCacheManager: MediaCache by lazy { HomeComponentHolder.componentFactory!!.invoke().mediaCache }
    val liveFeatReg: LiveFeatureRegistry by lazy(LiveFeatureGatesProvider)
    private val liveTabFeatureRegistry by lazy(LiveTabFeatureRegistryProvider)
    private val liveDebugEventsLogger by lazy(LiveDebugEventsLoggerProvider)
    val featureControlApi: ContextInitializer? by lazy(FeatureControlApiProvider)
    val liveRevampConfig: LiveRevampConfig by lazy { PlatformComponentHolder.getPlatform().liveRevampConfig() }
    /**
     * Its buffering flag is cleared in onDestroy after resources are released.
     */
    val applicationDataProvider: PlaybackStatus by lazy { HomeComponentHolder.component.getCache() }

    /**
     * Reselect forwards to the page's onTabReselected; select and unselect restyle the tab, and
     * select also stores it as the last selected tab.
     */
    private val onTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabPosition = it.position
                    notifyTabReselected(tabPosition)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { configureTab(it.position, it, false, false) }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    configureTab(it.position, it, true, false)
                    saveLastSelectedTab(it.position)
                }
            }
        }
    }

    /**
     * Registered in onStart and removed in onStop, so a finished download shows the restart
     * snackbar only while the activity is started.
     */
    private val installStateListener =
            InstallStateUpdatedListener { state -> onInstallStateChanged(state) }

    override fun onSetup() {
        activityName = "RootActivity"
    }

    /**
     * Request code 103 finishes the activity, and the when below still runs, choosing at most one
     * branch. For code 16, a true reload extra restarts the screen and wins over the
     * empty-back-stack case, which marks the current page visible again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103) {
            finish()
        }
        when {
            requestCode == 16 && data != null && data.getBooleanExtra("reload", false) -> {
                onActivityEvent()
            }
            requestCode == 16 && supportFragmentManager.backStackEntryCount < 1 -> {
                baseUi?.onFragmentVisible(true)
            }
            // The result is handed to the SDK only when its instance reports itself usable.
            requestCode == 100 && TruecallerSDK.getInstance().isUsable -> {
                TruecallerSDK.getInstance().onActivityResultObtained(
                        this,
                        requestCode,
                        resultCode,
                        data
                )
            }
            // Code 17 shows the moderation dialog only for RESULT_OK; cancelled results do
            // nothing.
            requestCode == 17 && resultCode == RESULT_OK -> {
                showUploadThanksDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A performance trace that spans all of onCreate and is stopped on its last line.
        val trace = FirebasePerformance.getInstance().newTrace("onCreateRoot")
        trace.start()
        super.onCreate(savedInstanceState)
        // activityScope() makes the scope on first read; the tabs' fragment scopes (a web page's
        // WebPageScope) link to it only if it exists by then, as Koin's ScopeActivity does
        checkNotNull(scope)
        playerManager = getKoin().get(PlayerManager::class, null, null)
        setContentView(R.layout.activity_root)
        lastTabSelectTime = System.currentTimeMillis()
        // Starts with UI flag 0; pages change it later through setUiState.
        setUiFlag(0)
        bindViews()
        // Bar and divider start hidden without animation and stay hidden until
        // setBottomBarVisible(true, ...) is called.
        setBottomBarVisible(false, false)
        // The collectors start after bindViews because they write homeViewPager.currentItem and
        // refresh the profile icon.
        handleSwitchTab()
        // Created here, before onStart and onResume register its install listener and check for a
        // pending update.
        appUpdateUtil = AppUpdateUtil(this)
        fetchAppConfig()
        fetchInitialData()
        handleForegroundDeeplinks()
        startBackgroundWork()
        initAppServices()
        AvUtils.setStatusBarColor(this, com.dorririx.common.R.color.login_nudge_gradient_6)
        // The draft migration is attempted only when storage is ready, and inside dataMigration
        // only until it has once succeeded.
        if (FileUtils3.isStorageReady()) dataMigration()
        // Pairs with the evictAll and pause in releaseResources.
        videoCacheManager.resume()
        videoPlayerManager.setVideoLogEnabled(VideoLogConfig.getInstance().isVideoLogEnabled())
        videoPlayerManager.setDataSaverEnabled(DataSaverManager.isDataSaverActive())
        observeCartItemCount()
        observeDynamicModule()
        observeAppConfig()
        registerForProfileImageChanged()
        trace.stop()
    }

    private fun observeDynamicModule() {
        // Shows the download dialog each time the value is true; false is ignored.
        viewModel.downloadDynamicModule.observe(this) {
            if (it) {
                DynamicModuleDownloadDialog.newInstance()
                    .show(supportFragmentManager, "DynamicModuleDownloadDialog")
            }

        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy, while this activity's fields are still set.
        releaseResources()
        applicationDataProvider.setBuffering(false)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume-up unmutes the shared player, and the key is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            playerManager.setMuted(false)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        navigatorBackStack.disableBackpressCallback()
        super.onPause()
    }

    override fun onResume() {
        navigatorBackStack.enableBackpressCallback()
        super.onResume()
        // On each resume, checks whether an update is already downloaded and, if so, shows the
        // restart snackbar.
        checkAppUpdate()
    }

    override fun onStart() {
        super.onStart()
        // A link kept while another screen was in front (onboarding, login, creation) opens on
        // coming home.
        openPendingDeepLink()
        navigatorBackStack.registerBackStackListener()
        appUpdateUtil?.registerInstallStateListener(installStateListener)
        // Called on every start, but the event is sent only while its stored flag is unset.
        sendFirstFeedLaunchEvent()
        requestNotificationPermission()
    }

    override fun onStop() {
        navigatorBackStack.unregisterBackStackListener()
        appUpdateUtil?.unregisterInstallStateListener(installStateListener)
        super.onStop()
    }

    /**
     * Finishes this instance and starts a fresh RootActivity. isRestarting is set before the new
     * start so that this instance's onDestroy keeps UIPref.
     */
    override fun onActivityEvent() {
        finish()
        isRestarting = true
        startActivity(Intent(this, RootActivity::class.java))
    }

    override fun setUiState(uiState: Int) {
        setUiFlag(uiState)
    }

    override fun getHeight(): Int {
        // Zero when the tab bar is not VISIBLE; otherwise the bar height dimension truncated to
        // whole pixels, so 56.7 px gives 56.
        return if (tabLayout.visibility != View.VISIBLE) 0 else {
            val barHeight: Float =
                resources.getDimension(com.dorririx.common.R.dimen.root_bottom_bar_height)
            barHeight.toInt()
        }
    }

    // The fragment for the current pager page, or null if none is attached yet.
    override val baseUi: BasePageFragment?
        get() = getFragmentAt(homeViewPager.currentItem)

    private fun registerForProfileImageChanged() {
        // liveDataFor may return null, and then nothing is observed.
        DataBroadcastSource.liveDataFor("profile_image_changed")
                ?.observe(this) {
                    onProfileImageChanged(it)
                }

    }

    private fun onProfileImageChanged(data: BroadCastData?) {
        // Other broadcast types on this key are ignored; the icon reload runs in lifecycleScope.
        if (data is ProfileImageData) {
            lifecycleScope.launch {
                updateProfileIcon()
            }
        }
    }

    private fun observeAppConfig() {
        DataBroadcastSource.liveDataFor("APP_CONFIG_LOAD")
                ?.observe(this) {
                    onAppConfigLoaded(it)
                }
    }

    private fun onAppConfigLoaded(data: BroadCastData?) {
        // Both upgrade flags must be present. If either is null the check is skipped, so
        // forceUpdate true with flexiUpdate null does nothing.
        if (data !is AppConfigData) return
        data.upgradeData?.let { appUpgradeConfig ->
            val updateFlexiFromBackend: Boolean = appUpgradeConfig.flexiUpdate ?: return@let
            val updateImmediateFromBackend: Boolean = appUpgradeConfig.forceUpdate ?: return@let
            checkAppUpdateFromBackend(updateImmediateFromBackend, updateFlexiFromBackend)
        }
    }

    private fun requestNotificationPermission() {
        // Runtime notification permission exists only from API 33. The request waits one second
        // and is cancelled with lifecycleScope if the activity is destroyed first; 37 is passed as
        // the request id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            lifecycleScope.launch {
                delay(1000L)
                val request = PermissionRequestFactory
                        .createRequest(this@RootActivity, 37, null)
                PermissionHelper.requestPermission(
                        this@RootActivity,
                        request,
                        getString(R.string.notification_permission)
                )
            }
        }
    }

    private fun saveLastSelectedTab(position: Int) {
        // Tab changes within 500 ms of the activity's creation are not remembered
        val timeElapsedMillis = System.currentTimeMillis() - lastTabSelectTime
        // A selection 300 ms after creation is not saved, while one at 800 ms is. The profile tab
        // is never stored, so it is never restored.
        if (timeElapsedMillis >= 500) {
            val tabName = HomeTabs.tabNames.safeGet(position)
            if (tabName != null && tabName != "profileTab") {
                val prefs = DorririxPrefs
                prefs.putString("lastSelectedTabName", tabName)
                // Name and position are stored together so restoreLastSelectedTab can reject a
                // position whose tab has since moved.
                prefs.saveInt("lastSelectedTabPosition", position)
            }
        }
    }

    private fun configureTab(position: Int, tab: TabLayout.Tab, isSelected: Boolean, init: Boolean) {
        // The fragment may be null while the pager has not yet created the page; the tab styling
        // below still runs.
        val fragment: BasePageFragment? = getFragmentAt(position)
        fragment?.setTabSelected(isSelected)
        // Styling is chosen by tab name. Any name other than feed or shopTab, including a position
        // safeGet has no name for, gets the profile layout.
        when (HomeTabs.tabNames.safeGet(position)) {
            "feed" -> {
                // The custom view is inflated only on the mediator's call (init true); later
                // select and unselect calls reuse it.
                if (init) {
                    tab.setCustomView(R.layout.bottom_tab_custom_layout)
                    tab.titleView.text = resourceProvider.getString(com.dorririx.common.R.string.home)
                }
                val imageView = tab.iconView
                val textView = tab.titleView
                if (isSelected) {
                    imageView.setImageDrawable(
                        resourceProvider.getDrawable(R.drawable.ic_home_white)
                    )
                    textView.setTextColor(Color.WHITE)
                    // Click events are sent only when isSelected is true. The mediator's setup
                    // calls pass false, so they never log a click.
                    sendTabClickEvent("buzz_clicked")
                } else {
                    textView.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.tab_unselected_text_color))
                    imageView.setImageDrawable(
                        resourceProvider.getDrawable(R.drawable.ic_home_icon)
                    )
                }
            }
            "shopTab" -> {
                // When the shop page is off, this position shows reward icons through setIcon
                // instead of a custom view.
                if (HomeTabs.isShopPageEnabled) {
                    if (init) {
                        tab.setCustomView(R.layout.layout_shoptab_icon)
                    }
                    // Looked up by id in the tab's view, and used through safe calls in case a
                    // view is missing.
                    val icon = tab.view.findViewById<ImageView>(R.id.shop_icon)
                    val title = tab.view.findViewById<TextView>(R.id.title)
                    if (isSelected) {
                        trackShopTabClick()
                        title?.setTextColor(Color.WHITE)
                        sendTabClickEvent("shop_clicked")
                        icon?.setImageDrawable(resourceProvider.getDrawable(R.drawable.ic_shop_selected))
                    } else {
                        title?.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.tab_unselected_text_color))
                        icon?.setImageDrawable(
                            resourceProvider.getDrawable(R.drawable.ic_shop_unselected)
                        )
                    }
                } else {
                    if (isSelected) {
                        sendTabClickEvent("rewards_clicked")
                        tab.setIcon(com.dorririx.core.R.drawable.ic_rewards_white)
                    } else {
                        tab.setIcon(R.drawable.ic_rewards)
                    }
                }
            }
            else -> {
                // The profile image view is captured once here for later updateProfileIcon calls.
                if (init) {
                    tab.setCustomView(R.layout.bottom_tab_profile)
                    profileIcon = tab.view.findViewById(R.id.icon)
                }
                updateProfileIcon(isSelected)
                val profileTitle = tab.titleView
                if (isSelected) {
                    profileTitle.setTextColor(Color.WHITE)
                    sendTabClickEvent("profile_clicked")
                } else {
                    profileTitle.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.tab_unselected_text_color))
                }
            }
        }
    }

    private fun notifyTabReselected(position: Int) {
        val fragment: BasePageFragment? = getFragmentAt(position)
        fragment?.onTabReselected()
    }

    private fun getFragmentAt(position: Int): BasePageFragment? {
        // With no adapter there are no page fragments to find.
        if (homeViewPager.adapter == null) return null

        // The pager adapter tags each page fragment as "f" + position
        return supportFragmentManager.findFragmentByTag(StringBuilder().apply { append("f"); append(position) }
                .toString()) as? BasePageFragment
    }

    private fun sendTabClickEvent(tabName: String) {
        val params = ArrayMap<String, String>()
        params["tab_name"] = tabName
        // user_eid is added only when there is a current user id.
        UserSession.getInstance().getCurrentUserId()?.let { params["user_eid"] = it }
        params["timestamp"] = System.currentTimeMillis().toString()
        // The same params go to the local analytics store and, when MoEngage is available, to it
        // as footer_clicked.
        val event = AnalyticsEvent("click", "home_tabs", params, "tab_click", null, null, null, null)
        analyticsManager.insertEvent(event)
        moEngageManager?.trackEvent(applicationContext, "footer_clicked", params)
    }

    private fun sendFirstFeedLaunchEvent() {
        // The flag is read and written on the IO dispatcher, and it is set before the event is
        // tracked.
        lifecycleScope.launch(Dispatchers.IO) {
            val prefs = DorririxPrefs
            val isFirstLaunch = prefs.getBoolean("first_feed_launch", false)
            if (!isFirstLaunch) {
                prefs.saveBoolean("first_feed_launch", true)

                moEngageManager?.trackEvent(applicationContext, "first_feed_launch", arrayMapOf<String, Any>())
            }
        }
    }

    private fun updateCartBadge(cartCount: Int?) {

        // A missing shop tab gives position -1, for which TabLayout.getTabAt returns null, so
        // there is no badge to update.
        val shopTab = tabLayout.getTabAt(HomeTabs.getTabPosition("shopTab"))

        val badge = shopTab?.view?.findViewById<ShapeTextView>(R.id.badge)

        // Only a positive count is shown. A count of 3 shows "3", while 0, negative or null hides
        // the badge.
        if (cartCount != null && cartCount > 0 && badge != null) {

            badge.text = cartCount.toString()
            badge.show()

        } else {

            badge?.hide()

        }

    }

    private fun observeCartItemCount() {
        // Collected only when the cart is enabled in the live config; collectLatest keeps only the
        // handling of the newest count.
        if (liveRevampConfig.isCartEnabled()) {
            lifecycleScope.launch {
                DataBroadcastSource.flowFor("cart_item_count_data")
                        ?.let { data ->
                            data.collectLatest { count ->
                                updateCartBadge((count as? CartItemCountData)?.itemCount)
                            }
                        }
            }
        }
    }

    private fun handleForegroundDeeplinks() {
        lifecycleScope.launch {
            // If the flow is missing, no foreground deeplinks are handled. Items of another type,
            // or with a null url, are skipped.
            val deeplinks = DataBroadcastSource.flowFor("on_deeplink_received") ?: return@launch
            deeplinks.collect { received ->
                val deeplink = (received as? DeeplinkReceivedBroadcastData)?.url ?: return@collect
                viewModel.handleDeeplink(this@RootActivity, deeplink)
            }
        }
    }

    private fun handleSwitchTab() {
        lifecycleScope.launch {
            // Each broadcast is collected in its own coroutine because collect suspends until the
            // flow ends or the scope is cancelled.
            val switchTabEvents = DataBroadcastSource.flowFor("SWITCH_ROOT_TAB") ?: return@launch
            switchTabEvents.collect { switchTab ->
                val position = (switchTab as? SwitchRootTabBroadcast)?.position ?: -1
                // A tab that is not shown (-1) is ignored and leaves the current page as is.
                if (position != -1) {
                    homeViewPager.currentItem = position
                }
            }
        }
        lifecycleScope.launch {
            // Any guest_login emission refreshes the profile icon, whatever its payload.
            val guestLoginEvents = DataBroadcastSource.flowFor("guest_login") ?: return@launch
            guestLoginEvents.collect {
                updateProfileIcon()
            }
        }
    }

    private fun fetchInitialData() {
        viewModel.fetchCreationConfig()
    }

    private fun bindViews() {
        // !! fails at once if the layout lacks a view. All four views must be bound before
        // setupViewPager, which uses them.
        homeViewPager = findViewById<ViewPager2>(com.dorririx.common.R.id.home_view_pager)!!
        tabLayout = findViewById<RootViewTabLayout>(R.id.tab_layout)!!
        rootLayout = findViewById<ConstraintLayout>(R.id.root_activity)!!
        divider = findViewById<View>(R.id.divider)!!
        setupViewPager()
    }

    private fun setupViewPager() {
        homeViewPager.adapter = HomeTabsPagerAdapter(supportFragmentManager, lifecycle)
        // Swiping is off, so pages change only through tab taps or by setting currentItem.
        homeViewPager.isUserInputEnabled = false
        // Keeps up to four pages alive on each side of the current one, so page fragments stay
        // attached after the user leaves them.
        homeViewPager.offscreenPageLimit = 4
        // Pager state is not saved, so after recreation restoreLastSelectedTab picks the page.
        homeViewPager.setSaveEnabled(false)
        tabLayout.setTabTextColors(
            resourceProvider.getColor(com.dorririx.common.R.color.white_o_60),
            resourceProvider.getColor(com.dorririx.common.R.color.white)
        )
        // Added before the mediator attaches, so selections made during attach and restore reach
        // configureTab and saveLastSelectedTab.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        // autoRefresh true rebuilds the tabs when the adapter's data changes, and smoothScroll
        // false jumps straight to the selected page.
        TabLayoutMediator(tabLayout, homeViewPager, true, false) { tab: TabLayout.Tab, position: Int ->
            configureTab(position, tab, false, true)
            // Only the first tab, and only in debug builds, gets a long-press that calls
            // featureControlApi.initialize.
            if (position == 0) {
                val isCreationConfigEnabled =
                    FeatureRegistriesComponentHolder.dependenciesProvider?.invoke()?.getFeatureGating()?.isDebugBuild == true

                if (isCreationConfigEnabled) {
                    tab.view.setOnLongClickListener {
                        featureControlApi?.initialize(this)
                        true
                    }
                }
            }
        }.attach()
        // Posted so it runs after the pager has laid out and added its page fragments. Otherwise
        // baseUi could find no fragment yet.
        tabLayout.post {
            // Its tab was selected before the pager made the page, so configureTab found no page
            // to tell; without it the page's back callback leaves its own stack alone, and pops a
            // page that a starting link opened over it without asking that page
            baseUi?.setTabSelected(true)
            // With an empty back stack the current page is marked visible. Otherwise the
            // activity's top fragment is marked visible, but only if it is a page fragment.
            if (supportFragmentManager.backStackEntryCount < 1) {
                val homeFragment = baseUi ?: return@post
                homeFragment.onFragmentVisible(true)
            } else {
                val currentFragment = FragmentUtils.getTopFragmentFromActivity(this)
                if (currentFragment is BasePageFragment) {
                    currentFragment.onFragmentVisible(true)
                }
            }

        }
        tabLayout.loginInterceptor =
            LoginInterceptorOwner(
                this
            )
        // Runs after attach, so setting currentItem also selects the matching tab through the
        // mediator.
        restoreLastSelectedTab()
    }

    private fun initAppServices() {
        AppInitScheduler.schedulePeriodic(applicationContext)
        // Profanity work is scheduled only when the worker gate is on and the live tab exists.
        if (liveFeatReg.workerFeature().isEnabled && HomeTabs.isLiveTabAvailable) {
            applicationContext?.let {
                ProfanityWorkScheduler.schedule(it)
            }
        }
    }

    private fun showUploadThanksDialog() {
        DorririxDialog.showAlert(this, resourceProvider.getString(R.string.thanks_for_your_entry), resourceProvider.getString(R.string.added_to_queue_and_under_moderation), resourceProvider.getString(com.dorririx.common.R.string.OK), null, false, null)
    }

    private fun restoreLastSelectedTab() {
        // When the skip flag is set or there is no current user, the method returns here and none
        // of the fallbacks below run.
        val shouldSkipRestore = DorririxPrefs.getSkipTabRestore().isTrue() || UserSession.getInstance().getCurrentUser() == null
        if (shouldSkipRestore) return
        val prefs = DorririxPrefs
        val lastTabName =
            prefs.getString("lastSelectedTabName", null)
        if (lastTabName != null && lastTabName != "profileTab") {
            val lastSelectedTabpos =
                prefs.getInt("lastSelectedTabPosition", 0)
            val tabPositionFromName = HomeTabs.getTabPosition(lastTabName)
            // The stored position is used only if the stored name still maps to it. For example,
            // shopTab saved at 2 but now at 1 gives 1 != 2, so the code falls through to the
            // default.
            if (tabPositionFromName == lastSelectedTabpos) {
                homeViewPager.currentItem = lastSelectedTabpos
                return
            }
        }
        // Next comes a configured default tab, if there is one; -1 means there is none.
        val idx = HomeTabs.defaultTabPosition
        if (idx != -1) {
            homeViewPager.currentItem = idx
            return
        }
        // Last, the pager moves to feed when web-page tabs are on and feed is shown, or to shopTab
        // when it exists and has a URL; if the pager is already there, nothing changes.
        if (HomeTabs.isWebPageTabEnabled) {
            val feedTabIdx = HomeTabs.getTabPosition("feed")
            val isFeedTabHidden = feedTabIdx == -1
            if (!isFeedTabHidden &&
                HomeTabs.tabNames.safeGet(homeViewPager.currentItem) != "feed") {
                homeViewPager.currentItem = feedTabIdx
            }
        } else {
            val shopTabIdx = HomeTabs.getTabPosition("shopTab")
            val isShopTabPresent = shopTabIdx != -1
            if (isShopTabPresent && HomeTabs.hasShopUrl() && HomeTabs.tabNames.safeGet(homeViewPager.currentItem) != "shopTab") {
                homeViewPager.currentItem = shopTabIdx
            }
        }
    }

    private fun checkAppUpdate() {
        // The lambda runs only when the update util reports an update ready to install.
        appUpdateUtil?.checkForPendingUpdateToInstall {
            showUpdateSnackbar()
        }
    }

    private fun dataMigration() {
        // The completion flag is saved only on success, so a failed migration is tried again on a
        // later launch when storage is ready.
        if (!DorririxPrefs.isDataMigrationCompleted) {
            trace?.start()
            // GlobalScope is not tied to this activity, so the migration keeps running even if the
            // activity is destroyed first.
            GlobalScope.launch(Dispatchers.Default) {
                val oldDraftDirectoryPath = FileUtils3.getOldDraftPath()
                val newDraftDirectoryPath = FileUtils3.getNewDraftPath()
                val mediaDownloadPath = resourceProvider.getString(com.dorririx.common.R.string.drafts)
                val result = DataMigrationHelper.initiateDataMigration(
                        oldDraftDirectoryPath,
                        newDraftDirectoryPath,
                        mediaDownloadPath
                )
                if (result) {
                    DorririxPrefs.isDataMigrationCompleted = true
                    trace?.stop()
                }
            }
        }
    }

    private fun releaseResources() {
        // Stops players and clears caches and process-wide singletons. The media cache is emptied,
        // then paused, and onCreate resumes it.
        playerManager.destroy()
        videoPlayerManager.releasePlayers(false)
        PopUpQueue.reset()
        UserCache.getInstance().clear()
        FeedDataCache.getInstance().clear()
        ShareManager.getInstance().resetInstance()
        videoCacheManager.evictAll()
        videoCacheManager.pause()
        if (!isRestarting) {
            UIPref.getInstance().destroy()
        }
        ShareHelper2.resetLabels()
        ConfigLoader.resetFetchingFlag()
        AppInfo.getInstance().reset()
        WeakHolder.getInstance().clear()
        UserManager.getInstance().initialized = false
        IKoralSDK.destroy()
        EventManager.getInstance().reset()
        clearGlideMemory(this)

    }

    private fun showUpdateSnackbar() {
        // An indefinite snackbar stays until it is dismissed or its restart action completes the
        // update.
        val snackbar = Snackbar.make(
                findViewById<View>(R.id.root_activity)!!,
                resourceProvider.getString(com.dorririx.common.R.string.update_download_message),
                Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction(resourceProvider.getString(com.dorririx.common.R.string.restart)) {
            appUpdateUtil?.completeUpdate()
        }
        snackbar.setActionTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
        snackbar.show()
    }

    private fun fetchAppConfig() {
        // This scope is not tied to the activity, so onDestroy does not cancel the fetch.
        CoroutineScope(Dispatchers.IO).launch {
            ConfigLoader.fetchAppConfig(applicationContext)
        }
    }

    private fun startBackgroundWork() {
        HomeComponentHolder.componentFactory!!.invoke().sessionControl.start()
    }

    private fun onInstallStateChanged(installState: InstallState) {
        // Only the DOWNLOADED status reacts; every other install status is ignored.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
        }
    }

    fun setBottomBarVisible(enable: Boolean, animate: Boolean) {
        // With animate, the change runs as a 100 ms BottomBarTransition on the root layout. The
        // bar and the divider always change visibility together.
        if (animate) {
            val transition = BottomBarTransition()
            transition.setDuration(100L)
            TransitionManager.beginDelayedTransition(rootLayout, transition)
        }
        tabLayout.setVisibleIf(enable)
        divider.setVisibleIf(enable)
    }

    fun checkAppUpdateFromBackend(
            updateImmediateFromBackend: Boolean,
            updateFlexiFromBackend: Boolean
    ) {
        // onAppConfigLoaded passes forceUpdate as the immediate flag and flexiUpdate as the
        // flexible one.
        appUpdateUtil?.checkForUpdates(updateImmediateFromBackend, updateFlexiFromBackend)
    }

    fun updateProfileIcon(
            isSelected: Boolean = HomeTabs.tabNames.safeGet(homeViewPager.currentItem) == "profileTab"
    ) {
        val placeholderDrawable =
                if (isSelected) R.drawable.ic_dummy_profile_active else R.drawable.ic_dummy_profile_inactive
        // With no current user, a null image and a null profile are passed on to bind and
        // InitialsHelper.
        val userProfile = UserSession.getInstance().getCurrentUser()
        profileIcon?.initialsBgColor = com.dorririx.core.R.drawable.circular_pink_bg
        profileIcon?.bind(
                userProfile?.getImageForSize("22x22"),
                InitialsHelper.getInitials(userProfile, 1),
                DisplayUtils.dpToPx(22),
                placeholderDrawable
        )
    }

    fun showDynamicModuleDialog() {
        // Uses the tag "DynamicModuleDialog", while observeDynamicModule uses
        // "DynamicModuleDownloadDialog".
        DynamicModuleDownloadDialog.newInstance().show(supportFragmentManager, "DynamicModuleDialog")
    }

    private fun trackShopTabClick() {
        val params = ArrayMap<String, String>()
        UserSession.getInstance().getCurrentUserId()?.let { params["user_eid"] = it }

        val event = AnalyticsEvent("click", "bottom_tabs", params, "view_shop_tab", "shop_tab", null, null, null)

        analyticsManager.insertEvent(event)
        // The timestamp is added after the analytics event has been inserted, just before the
        // MoEngage call.
        params["timestamp"] = System.currentTimeMillis().toString()

        moEngageManager?.trackEvent(
            AppContextHolder.applicationContext,
            "shop_tab_clicked",
            params
        )

    }

}
