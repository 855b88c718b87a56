/*
 * RootActivity is the app's main tabbed screen. It joins a ViewPager2 of bottom-navigation
 * fragments to a tab layout, and it also shows app-update prompts, tips and the rate-us dialog.
 * onCreate binds the views and builds the pager and tab mediator, then subscribes to
 * DataBroadcastSource channels (tab switch, guest login, deeplink, app config, profile image,
 * story interaction) through LiveData or lifecycleScope, all tied to this activity. onStart and
 * onStop register and unregister the broadcast receiver and the install listener as a pair.
 * onDestroy releases shared singletons unless recreateActivity has already started a new instance.
 * Tab fragments are looked up by the tag "f" plus their position.
 */
package com.dorririx.activities

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import analytics.event.tracking.EventTracker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.inmobi.koral.IKoralSDK
import com.dorririx.android.R
import com.dorririx.ads.AdsManager
import com.dorririx.bottom_navigation.BottomNavigationAdapter
import com.dorririx.core.activities.TabHostCallbacks
import com.dorririx.core.cache.ContentCache
import com.dorririx.core.events.EventsManager
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.core.imageLoading.releaseImageLoading
import com.dorririx.core.listeners.NavigatorBackStack
import com.dorririx.core.models.ProfileModel
import com.dorririx.core.ui.ProfileCache
import com.dorririx.core.util.BaseFragment
import com.dorririx.core.util.DeviceInfo
import com.dorririx.core.util.DimenUtils
import com.dorririx.core.util.LoginUserConfig
import com.dorririx.core.util.UserImageUtil
import com.dorririx.core.util.sharedPref.SharedPrefHelper
import com.dorririx.creation.util.DownloadConfigHolder
import com.dorririx.creation.util.DownloadController
import com.dorririx.dialogs.DialogHelper
import com.dorririx.listeners.AppBroadcastReceiver
import com.dorririx.managers.ManagerRegistry
import com.dorririx.managers.SessionRegistry
import com.dorririx.model.ContentEntity
import com.dorririx.model.LoginUser
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.data.models.AppConfigData
import com.dorririx.platform.base.data.models.DeeplinkReceivedBroadcastData
import com.dorririx.platform.base.data.models.GuestLoginBroadcastData
import com.dorririx.platform.base.data.models.ProfileImageData
import com.dorririx.platform.base.data.models.StoryInteractionData
import com.dorririx.platform.channels.data.SwitchRootTabBroadcast
import com.dorririx.platform.feed.presentation.customviews.StoryUserImageView
import com.dorririx.platform.feed.util.FeedScrollUtil
import com.dorririx.platform.feed.util.FeedSessionHolder
import com.dorririx.platform.tips.TipsHelper
import com.dorririx.platform.tips.TipsState
import com.dorririx.platform.utility.AppUpdateManager
import com.dorririx.platform.utility.TopFeedViewHelper
import com.dorririx.platform.video.PlayerPool
import com.dorririx.platform.video.VideoPlayer
import com.dorririx.util.EngagementSession
import com.dorririx.util.HandleRegistry
import com.dorririx.util.LegacyManagers
import com.dorririx.util.LinkHandler
import com.dorririx.util.LinkStore
import com.dorririx.util.MyApplication
import com.dorririx.util.ResourceManager
import com.dorririx.util.ShareUtil
import com.dorririx.util.TabViewUtils
import com.dorririx.util.notification.EngagementTracker
import com.dorririx.util.notification.MoEngageAttributes
import com.dorririx.util.notification.MoEngageSender
import com.dorririx.views.RootViewTabLayout
import com.snowplowanalytics.snowplow.tracker.EventQueue.EventQueueIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RootActivity : BaseActivity(), TabHostCallbacks {

    /**
     * Assigned only when the profile tab is first styled in the else branch of styleTab, so every
     * use is null-safe and does nothing before then.
     */
    private var profileImageView: StoryUserImageView? = null
    private var profileText: TextView? = null
    private lateinit var tabLayout: RootViewTabLayout
    private lateinit var homeViewPager: ViewPager2
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Set by recreateActivity; onDestroy and tearDownManagers read it to keep shared state for the
     * instance that replaces this one.
     */
    private var restarted = false
    private lateinit var tipsHelper: TipsHelper
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var creationNudgeViewStub: ViewStub
    /**
     * Counts "like" interactions since this instance was created and is never reset, so once it
     * reaches 2, every later like can reach the tip branch.
     */
    private var currentLike = 0
    /**
     * Created on first use and fed this activity's onStart, onResume, onPause and onStop in turn.
     */
    private val navigatorBackStack by lazy { NavigatorBackStack<RootActivity>(this) }
    /**
     * Selecting a tab restyles it and marks its fragment as scrolled, and unselecting reverses
     * both; reselecting the current tab does nothing.
     */
    private val tabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // isFirstTime is false here, so styleTab only swaps the icon or text colour and
                // fires click tracking; labels are set only when the mediator first builds the
                // tab.
                styleTab(tab, tab.position, true, false)
                findTabFragment(tab.position)?.setScrolled(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                styleTab(tab, tab.position, false, false)
                findTabFragment(tab.position)?.setScrolled(false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}

        }
    }

    /**
     * bindViews runs before the observers are set up, because their callbacks use tipsHelper,
     * rootLayout and homeViewPager, which are lateinit and assigned there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root)
        updateTabIndex(0)
        bindViews()
        initLegacyManagers()
        observeSwitchTabEvents()
        appUpdateManager = AppUpdateManager(this)
        initUserSession()
        HandleRegistry.init(applicationContext)
        observeForegroundDeeplinks()
        observeAppConfig()
        observeProfileImageChanges()
    }

    /**
     * The stored link is cleared before it is handled, so onStart and the deeplink broadcast can
     * both call this without handling the same link twice; a null or empty value does nothing.
     */
    private fun consumePendingDeeplink() {
        val pending = SharedPrefHelper.getPendingDeeplink()
        if (!pending.isNullOrEmpty()) {
            SharedPrefHelper.setPendingDeeplink("")
            LinkHandler.handleLink(pending, null)
        }
    }

    /**
     * The broadcast only acts as a trigger, since the link itself is read from shared preferences;
     * launchWhenStarted suspends collection while the activity is stopped.
     */
    private fun observeForegroundDeeplinks() {
        lifecycleScope.launchWhenStarted {
            DataBroadcastSource.getFlow("on_deeplink_received").collect { data ->
                if (data is DeeplinkReceivedBroadcastData) {
                    consumePendingDeeplink()
                }
            }
        }
    }

    override fun setScreenName() {
        screenName = "RootActivity"
    }

    /**
     * MyApplication.isInitialized is left untouched on a restart, because the new instance already
     * depends on it.
     */
    override fun onDestroy() {
        tearDownManagers()
        tipsHelper.release()
        if (!restarted) MyApplication.isInitialized = false
        super.onDestroy()
    }

    override fun onPause() {
        navigatorBackStack.onPause()
        super.onPause()
    }

    /**
     * Runs on every resume, so the update check and the rate-us scheduling repeat each time the
     * screen returns to the foreground.
     */
    override fun onResume() {
        navigatorBackStack.onResume()
        super.onResume()
        checkAppUpdate()
        scheduleRateUsPrompt()
    }

    /**
     * Each registration here is undone in onStop, which keeps them balanced across start and stop
     * cycles.
     */
    override fun onStart() {
        super.onStart()
        consumePendingDeeplink()
        navigatorBackStack.onStart()
        registerConnectivityReceiver()
        appUpdateManager?.registerListener(installStateListener)
        sendFirstFeedLaunch()
    }

    /**
     * Also cancels the rate-us prompt that onResume may have posted, so it cannot appear after the
     * activity leaves the foreground.
     */
    override fun onStop() {
        navigatorBackStack.onStop()
        appUpdateManager?.unregisterListener(installStateListener)
        unregisterConnectivityReceiver()
        if (rateUsRunnable != null) {
            DimenUtils.cancelRunnable(rateUsRunnable)
        }
        // The top feed channel is reported to engagement tracking each time the activity stops.
        val topFeedChannel =
            TopFeedViewHelper.getTopFeedChannel(supportFragmentManager)
        EngagementTracker.trackTopFeed(application, topFeedChannel)
        super.onStop()
    }

    fun restart() {
        recreateActivity()
    }

    /**
     * restarted is set before the new instance starts, so this instance's onDestroy keeps
     * singletons and the initialized flag for its successor.
     */
    fun recreateActivity() {
        finish()
        restarted = true
        startActivity(Intent(this, RootActivity::class.java))
    }

    /**
     * The pager jumps straight to the page with no smooth scrolling.
     */
    override fun scrollToTab(position: Int, scroll: Boolean) {
        homeViewPager.setCurrentItem(position, false)
    }

    /**
     * A result for request code 103 closes this activity whatever its result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103) {
            finish()
        }
    }

    /**
     * Only forwards the flags; it does nothing if appUpdateManager is null.
     */
    fun applyAppConfig(forceUpdateConfig: Boolean, flexUpdateConfig: Boolean) {
        appUpdateManager?.applyUpdateConfig(forceUpdateConfig, flexUpdateConfig)
    }

    override fun getCurrentTabIndex(): Int = homeViewPager.currentItem

    override fun getCurrentTabFragment(): BaseFragment? = findTabFragment(homeViewPager.currentItem)

    override fun onTabChosen(position: Int) {
        updateTabIndex(position)
    }

    /**
     * Download configuration is prefetched only when a profile is present, but the download
     * priority is set in every case.
     */
    private fun initUserSession() {
        val u = LoginUser.getInstance()
        if (u.getProfile() != null) {
            DownloadConfigHolder.prefetch(applicationContext)
        }
        DownloadController.get().setPriority(25, false)
    }

    /**
     * Every touch-down resets and reshows the tips; returning false leaves the event unconsumed,
     * so it still reaches the views underneath.
     */
    private fun setupTouchOverlay() {
        val touchOverlay = findViewById<FrameLayout>(R.id.touch_detecting_overlay)
        touchOverlay.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                tipsHelper.reset()
                tipsHelper.show(rootLayout)
            }
            false
        }
    }

    /**
     * tipsHelper is created before setupTouchOverlay and observeStoryInteractions, because both
     * capture it in their callbacks.
     */
    private fun bindViews() {
        homeViewPager = findViewById(R.id.home_view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        creationNudgeViewStub = findViewById(R.id.creation_nudge_viewstub)
        rootLayout = findViewById(R.id.root_activity)
        tipsHelper = TipsHelper(this)
        setupViewPager()
        setupTouchOverlay()
        observeStoryInteractions()
    }

    /**
     * Listens for time, timezone, connectivity and power-connected changes; the same receiver
     * instance is unregistered in onStop.
     */
    private fun registerConnectivityReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        registerReceiver(appBroadcastReceiver, intentFilter)
    }

    /**
     * Each ProfileImageData broadcast rebinds the tab's avatar in a coroutine tied to this
     * activity's lifecycle.
     */
    private fun observeProfileImageChanges() {
        DataBroadcastSource.getLiveData("profile_image_changed").observe(this,
            Observer { broadCastData ->
                if (broadCastData is ProfileImageData) {
                    lifecycleScope.launch {
                        loadProfileImage()
                    }
                }
        })
    }

    /**
     * Shows the restart snackbar once an update download finishes; it is attached in onStart and
     * detached in onStop.
     */
    private val installStateListener = InstallStateUpdatedListener { installState: InstallState ->
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
        }
    }

    /**
     * The rate-us dialog appears only when no fragment is on the back stack, that is, when the
     * user is on a tab root.
     */
    private val rateUsRunnable: Runnable by lazy {
        Runnable {
            if (supportFragmentManager.backStackEntryCount < 1) {
                DialogHelper.showRateUs(false)
            }
        }
    }

    /**
     * userEid is looked up through ContentEntity only when the event has an eid, and stays null if
     * that lookup fails. A like reaches showTip only when canShow for the nudge stub is false, at
     * least two likes are counted and TipsState reports no tip shown yet. For example, the first
     * like gives a count of 1 and never shows a tip; a second like with canShow false shows one.
     * Comments and other-profile visits show a tip at once, and other types are ignored.
     */
    private fun observeStoryInteractions() {
        DataBroadcastSource.getLiveData("STORY_INTERACTION").observe(this, Observer { it ->
            if (it !is StoryInteractionData) return@Observer
            val eid: String? = it.getEid()
            var userEid: String? = null
            eid?.let {
                userEid = ContentEntity.find(it)?.getUserEid()
            }
            when (it.getInteractionType()) {
                "like" -> {
                    currentLike++
                    if (currentLike >= 1 && tipsHelper.canShow(creationNudgeViewStub)) {

                    } else if (currentLike >= 2 && !TipsState.isTipShown()) {
                        tipsHelper.showTip(rootLayout, eid, userEid)
                    }
                }
                "comment" -> tipsHelper.showTip(rootLayout, eid, userEid)
                "other_profile_visit" -> tipsHelper.showTip(rootLayout, eid, userEid)
            }
        })
    }

    /**
     * Both upgrade flags must be present; if either is null the observer returns and no update
     * config is applied. Note that force goes first in the call.
     */
    private fun observeAppConfig() {
        DataBroadcastSource.getLiveData("APP_CONFIG_LOAD").observe(this, Observer {
            if (it !is AppConfigData) return@Observer
            it.getUpgradeData()?.apply {
                val flexiUpdate = getFlexiUpdate() ?: return@Observer
                val forceUpdate = getForceUpdate() ?: return@Observer
                applyAppConfig(forceUpdate, flexiUpdate)
            }
        })
    }

    /**
     * user_eid is added only when the logged-in user has an eid. The same attributes go to
     * EventTracker and, converted, to MoEngage under the same event name.
     */
    private fun trackTabClick(name: String) {
        val map = ArrayMap<String, String>()
        map["tab_name"] = name
        LoginUser.getInstance().eid?.apply {
            map["user_eid"] = this
        }
        map["timestamp"] = System.currentTimeMillis().toString()
        val moeengageMap = MoEngageAttributes.fromMap(map as Map<String, Any?>)
        EventTracker.trackEvent("footer_clicked", map as Map<String, Any?>?)
        MoEngageSender.trackEvent(applicationContext, "footer_clicked", moeengageMap)
    }

    /**
     * Runs on the IO dispatcher. The flag is written after the event is queued, so the event is
     * sent once for as long as the preference persists.
     */
    private fun sendFirstFeedLaunch() {
        lifecycleScope.launch(Dispatchers.IO) {
            if (!SharedPrefHelper.getBoolean(
                    "first_feed_launch",
                    false
                )
            ) {
                EventTracker.trackQueuedEvent("first_feed_launch", null, EventQueueIds.q_3)
                SharedPrefHelper.putBoolean(
                    "first_feed_launch",
                    true
                )
            }
        }
    }

    private fun unregisterConnectivityReceiver() {
        unregisterReceiver(appBroadcastReceiver)
    }

    /**
     * Posts the prompt with a 20 second delay, and only when DialogHelper.isShowing(false) returns
     * true; onStop cancels it.
     */
    private fun scheduleRateUsPrompt() {
        if (DialogHelper.isShowing(false)) {
            DimenUtils.postOnUiThread(rateUsRunnable, 20000L)
        }
    }

    /**
     * Negative positions are ignored. A valid request clears the whole fragment back stack, resets
     * scroll on every tab except the first, and switches page. It then broadcasts -1, which this
     * collector skips, so the handled request is replaced on the channel.
     */
    private fun observeSwitchTabEvents() {
        lifecycleScope.launchWhenStarted {
            DataBroadcastSource.getFlow("SWITCH_ROOT_TAB").collect { data ->
                if (data is SwitchRootTabBroadcast) {
                    val position = data.getPosition()
                    if (position >= 0) {
                        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        if (position > 0) findTabFragment(position)?.resetScroll(null)
                        homeViewPager.setCurrentItem(position, false)
                        DataBroadcastSource.broadcastData("SWITCH_ROOT_TAB", SwitchRootTabBroadcast(-1))
                    }
                }
            }
        }
        // After a guest login the fragments at positions 4 and 3 reset their scroll and the avatar
        // is reloaded for the new user.
        lifecycleScope.launchWhenStarted {
            DataBroadcastSource.getFlow("guest_login").collect { data ->
                if (data is GuestLoginBroadcastData) {
                    findTabFragment(4)?.resetScroll(null)
                    findTabFragment(3)?.resetScroll(null)
                    loadProfileImage()
                }
            }
        }
    }

    /**
     * The callback shows the same restart snackbar that the install listener uses.
     */
    private fun checkAppUpdate() {
        appUpdateManager?.checkUpdate {
            showUpdateSnackbar()
        }
    }

    private fun tearDownManagers() {
        // Releases shared singletons so that a new RootActivity starts from empty state. When
        // recreateActivity already started a new instance, the shared state is kept for it.
        if (restarted) {
            // Image loading is released for this activity's context even when shared state is
            // kept.
            releaseImageLoading(this)
            return
        }
        VideoPlayer.getInstance().release()
        FeedScrollUtil.reset()
        FeedSessionHolder.clear()
        AdsManager.getInstance().release()
        EventTracker.reset()
        EngagementSession.get().release()
        ContentCache.getInstance().clear()
        LinkStore.getInstance().clear()
        PlayerPool.getInstance().release()
        ProfileCache.getInstance().clear()
        ResourceManager.getInstance().release()
        ShareUtil.clear()
        LegacyManagers.reset()
        DeviceInfo.getInstance().clear()
        ManagerRegistry.getInstance().clear()
        // Login configuration is marked inactive rather than cleared.
        LoginUserConfig.getInstance().active = false
        SessionRegistry.getInstance().clear()
        IKoralSDK.destroy()
        EventsManager.getInstance().clear()
        releaseImageLoading(this)
    }

    /**
     * The snackbar stays until the user acts; tapping restart asks appUpdateManager to complete
     * the downloaded update.
     */
    private fun showUpdateSnackbar() {
        val snackbar = Snackbar.make(findViewById(R.id.root_activity), resources.getString(R.string.update_download_message), Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(resources.getString(R.string.restart)) { appUpdateManager?.completeUpdate() }
        snackbar.setActionTextColor(resources.getColor(R.color.white))
        snackbar.show()
    }

    /**
     * Resetting before init replaces any legacy state that a restarted predecessor kept, because
     * tearDownManagers skips LegacyManagers.reset on restart.
     */
    private fun initLegacyManagers() {
        LegacyManagers.reset()
        LegacyManagers.init()
    }

    /**
     * Binds a 32x32 image URL, a one-letter initials fallback, a 32dp size and a placeholder
     * drawable; it does nothing until the profile tab view exists.
     */
    private fun loadProfileImage() {
        val user = LoginUser.getInstance()
        val profile = user.getProfile()
        profileImageView?.bindUser(
            ProfileModel.getProfileImageUrl(profile, true, "32x32"),
            UserImageUtil.initials(profile, 1),
            DimenUtils.dpToPx(32f),
            R.drawable.dummy_profile
        )
    }

    /**
     * Positions 0, 1 and 3 swap selected and unselected icons, and on first styling get an
     * end-ellipsized label. Position 2 only gets the camera view. Every other position is the
     * profile tab, whose first styling builds the custom view instead of tracking a selection.
     */
    private fun styleTab(tab: TabLayout.Tab, position: Int, isSelected: Boolean, isFirstTime: Boolean) {
        when (position) {
            0 -> {
                if (isSelected) {
                    trackTabClick("home_clicked")
                    tab.setIcon(R.drawable.ic_home_white)
                } else {
                    tab.setIcon(R.drawable.ic_home_icon)
                }
                if (isFirstTime) {
                    TabViewUtils.getTextView(tab)?.ellipsize = TextUtils.TruncateAt.END
                    tab.text = getString(R.string.bottom_tab_home)
                }
            }

            3 -> {
                if (isSelected) {
                    trackTabClick("rewards_clicked")
                    tab.setIcon(R.drawable.ic_rewards_white)
                } else {
                    tab.setIcon(R.drawable.ic_rewards)
                }
                if (isFirstTime) {
                    TabViewUtils.getTextView(tab)?.ellipsize = TextUtils.TruncateAt.END
                    tab.text = getString(R.string.bottom_tab_rewards)
                }
            }

            1 -> {
                if (isSelected) {
                    trackTabClick("trending_clicked")
                    tab.setIcon(R.drawable.ic_flash_selected)
                } else {
                    tab.setIcon(R.drawable.ic_flash_unselected)
                }
                if (isFirstTime) {
                    TabViewUtils.getTextView(tab)?.ellipsize = TextUtils.TruncateAt.END
                    tab.text = getString(R.string.bottom_tab_trending)
                }
            }

            2 -> {
                // The camera tab keeps its custom view across selection changes and sends no click
                // event.
                if (isFirstTime) tab.setCustomView(R.layout.layout_dorririx_tab_camera)
            }

            else -> {
                if (isFirstTime) {
                    tab.setCustomView(R.layout.bottom_tab_profile)
                    profileImageView = tab.view.findViewById(R.id.user_image_view)
                    loadProfileImage()
                    profileText = tab.view.findViewById(R.id.profile_text)
                } else if (isSelected) {
                    trackTabClick("profile_clicked")
                    profileText?.setTextColor(ContextCompat.getColor(this, R.color.white))
                } else {
                    profileText?.setTextColor(ContextCompat.getColor(this, R.color.white_o_60))
                }
            }
        }
    }

    /**
     * Swiping is disabled, so pages change only through the tabs or through code. Up to four pages
     * on each side are kept, which keeps tab fragments alive and findable by tag. The pager does
     * not save its own state. The mediator calls styleTab with isFirstTime true once for each tab.
     */
    private fun setupViewPager() {
        val adapter = BottomNavigationAdapter(supportFragmentManager, lifecycle)
        homeViewPager.setAdapter(adapter)
        homeViewPager.setUserInputEnabled(false)
        homeViewPager.setOffscreenPageLimit(4)
        homeViewPager.setSaveEnabled(false)
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white_o_60), ContextCompat.getColor(this, R.color.white))
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        TabLayoutMediator(tabLayout, homeViewPager, true, false, { tab, position -> styleTab(tab, position, false, true) }).attach()
        // Posted so it runs after the tab layout is attached; the current fragment is marked
        // scrolled only when no fragment covers the tabs.
        tabLayout.post {
            if (supportFragmentManager.backStackEntryCount < 1) {
                getCurrentTabFragment()?.setScrolled(true)
            }
        }
        tabLayout.setLoginInterceptor(LoginInterceptorOwner(this))
    }

    /**
     * Returns null if there is no adapter, if the fragment for that position has not been created
     * yet, or if it is not a BaseFragment.
     */
    private fun findTabFragment(position: Int): BaseFragment? {
        return if (homeViewPager.getAdapter() != null) {
            val f = supportFragmentManager.findFragmentByTag("f$position")
            if (f is BaseFragment) f else null
        } else {
            null
        }
    }

    /**
     * Created once on first use, so the instance unregistered in onStop is the same one registered
     * in onStart.
     */
    private val appBroadcastReceiver by lazy { AppBroadcastReceiver() }
}
