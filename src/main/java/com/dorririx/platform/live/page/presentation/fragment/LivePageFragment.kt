/*
 * Hosts a paged feed of live streams in a fragment, and wires the navigation adapter, HLS player,
 * overlays and analytics onto the NavigationFragment base. newInstance packs the arguments.
 * onCreate copies them into the view models, and onViewCreated binds the recycler view and player,
 * starts every flow and LiveData observer, and may load a web overlay. Most user-facing calls go
 * to the overlay view found at the adapter's item count, so they do nothing while that view is
 * absent. Lifecycle callbacks log screen enter and exit, release the player, open and close a
 * dynamic-refresh channel whose messages remove cards, and schedule a replay worker.
 */
package com.dorririx.platform.live.page.presentation.fragment

import adapter.NavigationAdapter
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorririx.libBaseUi.BaseFragment
import base.BaseWebFragment
import base.LiveFragmentCallbacks
import bridge.ObsStreamBridge
import com.dorririx.common.appinit.LanguageModel
import com.dorririx.common.baseui.DecorViewDialog
import com.dorririx.common.baseui.TipView
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.LoginRequireAction
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.AnalyticsSession
import com.dorririx.common.utils.UiUtils
import com.dorririx.homeImpl.activity.base.BaseActivity
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.homeImpl.shop.WebSettingsManager
import com.dorririx.libWebApi.ExternalParams
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.base.extentions.getQueryParam
import com.dorririx.platform.base.extentions.isValidUrl
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.feed.presentation.viewmodel.ReplayLikeViewModel
import com.dorririx.platform.live.languageSelection.LanguageSelectionListener
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewNavigationType
import com.dorririx.platform.live.page.presentation.liveviews.HostDetailsParentListener
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.live.page.presentation.viewlistener.LivePageViewListenerImp
import com.dorririx.platform.live.page.presentation.viewmodel.LivePageViewModel
import com.dorririx.platform.live.page.presentation.viewmodel.RootActivityViewModel
import com.dorririx.platform.live.page.presentation.viewmodel.StreamSeenViewModel
import com.dorririx.platform.live.pitara.presentation.fragments.PitaraFragmentListener
import com.dorririx.platform.live.pitara.presentation.model.PitaraInfoModel
import com.dorririx.platform.live.profile.presentation.fragment.LivePageBaseFragment
import com.dorririx.platform.live.replay.workerManager.ReplayWorkerManager
import com.dorririx.platform.live.utils.OBSTogglableViews
import com.dorririx.platform.navigation.presentation.fragment.NavigationFragment
import com.dorririx.platform.rsdk.data.LivePageArgument
import databinding.LivePageBinding
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import live.events.MessageReceivedEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.coroutineContext
import com.dorririx.core.logging.ErrorLogger
import mapper.liveConfigOf
import overlay.ReminderView
import overlay.ReplayQualityHandler
import uiutils.isLowEndDevice
import navigation.popBackStackSafely

class LivePageFragment : NavigationFragment(),
        LiveNavigationView,
        LiveFragmentCallbacks,
        HostDetailsParentListener,
        PitaraFragmentListener {
    companion object {
        /**
         * newInstance writes the first two keys. The analytics key is only read in onCreate, so
         * loggerParams stays null unless a caller adds an ExternalParams under it.
         */
        private const val ARG_LIVE_INTENT = "live_intent_arg"
        private const val ARG_TAB_MODE = "tabMode"
        private const val KEY_ANALYTICS_PARAMS = "analyticsParams"

        /**
         * tabMode is only stored in the bundle here. onViewCreated copies it into the property,
         * and it closes the page through a back press when no LivePageArgument was stored.
         */
        fun newInstance(
                livePageArgument: LivePageArgument,
                tabMode: Boolean,
        ): LivePageFragment {
            val fragment = LivePageFragment()
            val args = Bundle()
            args.putParcelable(ARG_LIVE_INTENT, livePageArgument)
            args.putBoolean(ARG_TAB_MODE, tabMode)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read once in onCreate. Null makes onViewCreated skip all view setup and close the page.
     */
    private var livePageArgument: LivePageArgument? = null

    /**
     * Set in onViewCreated. navigationAdapter reads it only once, on its first lazy access, so
     * later changes don't reach the adapter.
     */
    override var tabMode = false
    /**
     * backPressed chooses between the "back_press" and "tab_change" exit reasons. exitLogged keeps
     * logExit to one call per visit. logScreenEnter resets both.
     */
    private var backPressed = false
    private var exitLogged = false

    /**
     * tabHidden follows onTabVisibility, and while it is true logScreenEnter does nothing.
     * dismissed is set by dismiss(); it stops handleBackPress from logging a second, "system"
     * dismiss and makes isOpen false.
     */
    private var tabHidden = false
    private var dismissed = false

    private var job: Job? = null
    private lateinit var binding: LivePageBinding
    private lateinit var liveSharedViewModel: LiveSharedViewModel
    private lateinit var rootActivitySharedViewModel: RootActivityViewModel

    override lateinit var navigationViewModel: LivePageViewModel

    /**
     * Scoped to this fragment, so replay likes are held only while this page lives.
     */
    private val replayLikeViewModel: ReplayLikeViewModel by viewModels()

    // Shared with the parent fragment, or with the activity when there is no parent
    private val contentSeenViewModel: StreamSeenViewModel by viewModels(
        ownerProducer = { parentFragment ?: requireActivity() }
    )

    /**
     * Initialized in onViewCreated with the feature gates from liveReg. onVisibilityChanged calls
     * isReady on it when the page is hidden.
     */
    private val liveClientDataSource by lazy {
        LiveClientDataSourceProvider()
    }

    private val liveEventsLogger by lazy {
        LiveEventsLoggerProvider()
    }

    private val liveRevampConfig by lazy {
        LiveRevampConfigImpl()
    }

    private val loginCheckInterface by lazy {
        LiveAmaSourceImp()
    }

    private val livePageNavigator by lazy {
        LivePageNavigator(this)
    }

    /**
     * The first access comes from runDeferred. It needs liveSharedViewModel, which is set in
     * onCreate, and viewLifecycleOwner, which throws if no view exists yet.
     */
    private val nameInterceptorOwner by lazy {
        NameInterceptorOwner(liveSharedViewModel, viewLifecycleOwner, livePageNavigator)
    }

    override val childFragmentContainer: FrameLayout by lazy {
        binding.childFragmentContainer
    }

    /**
     * Null when the fragment has no context at first access, and the adapter receives it as null
     * in that case.
     */
    private val profanityDao by lazy {
        context?.let {
            ProfanityDatabase.getDatabase(it).getStopWordsDao()
        }
    }

    private val liveReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }

    /**
     * Built on first access with requireActivity and navigationViewModel, so the fragment must
     * already be attached, because onAttach is where the view model is assigned.
     */
    override val navigationViewListener: LivePageViewListenerImp by lazy {
        LivePageViewListenerImp(
            requireActivity(),
            this,
            livePageNavigator,
            navigationViewModel.navigationDataListener,
            livePageNavigator,
            loginCheckInterface,
            getMainRepository(),
            getAppFeatureRepo(),
            getPlatformRepo()
        )
    }

    /**
     * Captures tabMode, the tab type, the logger's session id and the player controller held at
     * first access. Each gets a fresh Mutex.
     */
    override val navigationAdapter: NavigationAdapter by lazy {
        NavigationAdapter(
            requireActivity(),
            navigationViewListener,
            profanityDao,
            livePageArgument?.uiConfig?.tabType,
            tabMode,
            liveSharedViewModel.inviteStateMachine,
            liveSharedViewModel.liveLogger.sessionData.sessionId,
            Mutex(),
            navigationViewModel.hlsPlayerController,
            liveClientDataSource
        )
    }

    /**
     * After each change to the child back stack, the navigation bar stays visible only when the
     * top child is a LivePageBaseFragment showing a profile. A web fragment on top gets focus
     * back.
     */
    private val onBackStackChangeListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            childFragmentManager.fragments.run {
                // The child fragment list is ordered with the most recently added fragment last,
                // so the last index is the one on top.
                val last = this.safeGet(this.size - 1)
                if (last is LivePageBaseFragment && last.isShowingProfile()) {
                    showNavigationBar()
                } else {
                    hideNavigationBar()
                }
                if (last is BaseWebFragment) {
                    last.setFocus(true)
                }
            }
        }
    }

    private val langSelectFeatReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().languageSelectionFeatReg()
    }

    private val featureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().featureRegistry
    }

    /**
     * One chosen language is stored as a one-element list in the page view model.
     */
    private val languageSelectionListener by lazy {
        object : LanguageSelectionListener {
            override fun onLanguageSelected(language: LanguageModel) {
                navigationViewModel.setLanguages(listOf(language))
            }
        }
    }

    /**
     * The lazy property is the strong reference to this callback. loadObsWebView hands the bridge
     * only a WeakReference to it.
     */
    private val obsStreamBridgeCallback by lazy {
        object : ObsStreamBridge.Callback {
            override fun onToggleView(view: OBSTogglableViews, visible: Boolean) {
                toggleOBSView(view, visible)
            }
        }
    }

    /**
     * Focus changes need no extra work on this page.
     */
    override val onFragmentFocusChange: (Boolean) -> Unit = {
    }

    /**
     * Looks up the view at the position equal to the adapter's item count and returns it only if
     * it implements ReplayQualityHandler. Every overlay-forwarding method below therefore does
     * nothing when null comes back.
     */
    private fun getLiveOverlayView(): ReplayQualityHandler? {
        val view = getViewAtPosition(getItemCount())
        if (view is ReplayQualityHandler) {
            return view
        }
        return null
    }

    /**
     * Uses the same lookup for ReminderView. Only the REMINDER branch of trailer navigation uses
     * it.
     */
    private fun getReminderView(): ReminderView? {
        val view = getViewAtPosition(getItemCount())
        if (view is ReminderView) {
            return view
        }
        return null
    }

    /**
     * The !! throws a NullPointerException if PlatformComponentHolder has no component set.
     * navigationViewListener calls this on its first access.
     */
    private fun getMainRepository() = PlatformComponentHolder.componentFlow!!.invoke().mainRepository()

    private fun getPlatformRepo() = PlatformComponentHolder.componentFlow!!.invoke().platformRepo()

    private fun getAppFeatureRepo() = FeatureRegistriesComponentHolder.getComponent().shopTabFeatures

    /**
     * Keeps the app_src value only when it contains "live_tab". For example, "live_tab_home" comes
     * back as is, while "push" or a missing parameter gives "deeplink".
     */
    private fun getSourceOrDeeplink(): String {
        val appSource = getAppSource()
        return if (appSource?.contains("live_tab") != true) "deeplink" else appSource.toString()
    }

    /**
     * Parses the request uri from the argument bundle and reads its app_src query parameter. Gives
     * null when there is no argument, no uri or no such parameter.
     */
    private fun getAppSource(): String? {
        val deeplink = arguments?.getParcelable<LivePageArgument>(ARG_LIVE_INTENT)?.request?.uri
        val uri = deeplink?.let { Uri.parse(it) }
        return uri?.getQueryParam("app_src")
    }

    /**
     * Logs the exit at most once until logScreenEnter clears exitLogged. The reason is
     * "back_press" only when handleBackPress set backPressed first.
     */
    private fun logExitEvent() {
        if (!exitLogged) {
            exitLogged = true
            if (backPressed) {
                liveSharedViewModel.liveLogger.logExit("back_press")
            } else {
                liveSharedViewModel.liveLogger.logExit("tab_change")
            }
        }
    }

    /**
     * Short-circuits in order: the decor-view dialog, then the tip view, then the share dialog.
     * The share dialog is tried only for back presses, and the first overlay that handles the call
     * ends the search.
     */
    fun tryDismissOverlays(isBackPressed: Boolean): Boolean {
        return dismissTaggedOverlay("DorririxDecorViewDialog") ||
                dismissTaggedOverlay("tip_view") ||
                isBackPressed && dismissTaggedOverlay("DorririxShareViewDialog")
    }

    /**
     * Looks the tag up in the activity's decor view. A DecorViewDialog is dismissed, and a TipView
     * gets the "backPress" tip text; either counts as handled. Any other view, no match, or an
     * exception such as requireActivity on a detached fragment gives false.
     */
    private fun dismissTaggedOverlay(tag: String): Boolean {
        try {
            val view = requireActivity().window.decorView.findViewWithTag<View>(tag)
            if (view is DecorViewDialog) {
                view.dismiss()
                return true
            }
            if (view is TipView) {
                view.setTipText("backPress")
                return true
            }
        } catch (ex: Exception) {
            // no overlay with this tag could be dismissed
        }
        return false
    }

    /**
     * Each handler returns false as soon as it consumes the press, in this order: tagged overlays,
     * the top child fragment on the back stack, then the overlay view. Only when none of them acts
     * does the page log and hand over to super.handleBackPress.
     */
    override fun handleBackPress(): Boolean {
        if (tryDismissOverlays(true)) {
            return false
        }
        // The top entry's name is used as the fragment tag. A BaseFragment there consumes the
        // press even when its own onBackPressed returns false; the stack is popped only on true.
        if (childFragmentManager.backStackEntryCount > 0) {
            val name =
                    childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1).name
            val currentFragment = childFragmentManager.findFragmentByTag(name)
            if (currentFragment is BaseFragment) {
                if (currentFragment.onBackPressed()) {
                    childFragmentManager.popBackStackSafely()
                }
                return false
            }
        }
        if (getLiveOverlayView()?.handleBackPress().orFalse()) {
            return false
        }
        // Skipped if dismiss() already logged a "tap" dismiss for this visit.
        if (!dismissed) {
            liveSharedViewModel.liveLogger.logDismiss(
                    navigationViewModel.navigationDataListener.streamId,
                    navigationViewModel.navigationDataListener.channelId,
                    "system"
            )
        }
        // Set before super runs so that a following onPause logs the exit as "back_press".
        backPressed = true
        liveSharedViewModel.liveLogger.setExitVia("back_press")
        UiUtils.updateSystemUi(context, true, false)
        return super.handleBackPress()
    }

    /**
     * Parses the JSON string from the language feature registry. A failed parse that returns null
     * gives an empty list.
     */
    private fun getLanguageListFromResponse(): List<LanguageModel> {
        val languageListJson = langSelectFeatReg.languageListConfig().stringValue
        return GsonParser.parseList(languageListJson, LanguageModel::class.java) ?: emptyList()
    }

    /**
     * Shows the selection only when the feature is on and no language was picked yet. For example,
     * last shown 3 days ago with a 7-day frequency gives 3 >= 7, so it stays hidden. DAYS.convert
     * truncates, so 6.9 days counts as 6, and abs keeps a timestamp in the future from giving a
     * negative gap.
     */
    private fun shouldShowLanguageSelection(): Boolean {
        val enabled = langSelectFeatReg.featureEnabled().isEnabled
        if (!enabled) {
            return false
        }
        if (langSelectFeatReg.alreadySelected().isEnabled) {
            return false
        }
        val lastShownTime = langSelectFeatReg.lastShownTimestamp().getLong()
        val elapsed = Math.abs(System.currentTimeMillis() - lastShownTime)
        return TimeUnit.DAYS.convert(elapsed, TimeUnit.MILLISECONDS) >= langSelectFeatReg.frequencyInDays().getInt()
    }

    /**
     * Writes the phrase into the shared request uri on the page view model, then rebuilds the feed
     * from it. handleScrollEvent takes the same path.
     */
    override fun applyFilter(phrase: String?) {
        navigationViewModel.livePageArgument?.request?.uri = phrase
        refreshAdapter()
    }

    override fun handleScrollEvent(query: String) {
        applyFilter(query)
    }

    override val showBottomNavListener: (Boolean) -> Unit = { show ->
        if (show) showNavigationBar() else hideNavigationBar()
    }

    /**
     * Keeps the visible card steady when a card above it goes. Example: current page 5 and removed
     * index 3 give movePrev -1, so after the removal the snap helper is set to 4, where that card
     * now sits. Removing index 5 or higher leaves the page as it is.
     */
    private fun removeCard(id: String) {
        val index = navigationAdapter.findPosition(RemovedPositionPredicate(id))
        var movePrev = 0
        if (observablePagerSnapHelper.get() > index) {
            movePrev = -1
        }
        removeWidget(RemoveCardPredicate(id)::invoke)
        if (movePrev != 0) {
            val scrollByOffset = movePrev
            // Posted to the recycler view so the index is adjusted after the removal has been
            // handled.
            recycleView.post {
                observablePagerSnapHelper.setChange(observablePagerSnapHelper.get() + scrollByOffset)
            }
        }
    }

    /**
     * Example: on page 2 this scrolls to 3 and records 3 as the current page. No upper bound is
     * checked here.
     */
    override fun scrollToNextCard() {
        val nextPosition = observablePagerSnapHelper.get() + 1
        scrollToPosition(nextPosition, true)
        observablePagerSnapHelper.setChange(nextPosition)
    }

    /**
     * Marks the visit dismissed and logs a "tap" dismiss before closing. If that close reaches
     * handleBackPress, the dismissed flag keeps the dismiss from being logged twice.
     */
    override fun dismiss() {
        dismissed = true
        liveSharedViewModel.liveLogger.logDismiss(
                navigationViewModel.navigationDataListener.streamId,
                navigationViewModel.navigationDataListener.channelId,
                "tap"
        )
        activity?.onBackPressed()
    }

    override fun onCloseClicked() {
        activity?.onBackPressed()
    }

    /**
     * False once the fragment is detached or dismiss() has run.
     */
    override val isOpen: Boolean
        get() = isAdded && !dismissed

    override fun close() {
        activity?.onBackPressed()
    }

    override fun navigateTo(url: String?) {
        livePageNavigator.navigateToUrl(url)
    }

    /** A stream's link opens as a live page of its own. */
    override fun startLiveActivity(shareText: String?) {
        shareText?.let { openStreamUrl(it) }
    }

    override fun setStatusBarLight(light: Boolean) {
        UiUtils.updateSystemUi(context, true, light)
    }

    // The stream's own view shows its options, watch state and start; the page has nothing to add.
    override fun showMoreOptions() {
    }

    override fun onWatchClicked() {
    }

    override fun onStreamingStarted() {
    }

    /**
     * With no action the target runs at once. Otherwise LoginInterceptorOwner decides, given the
     * action, when target runs.
     */
    override fun requireLoginAndRun(
            loginRequireAction: LoginRequireAction?,
            target: () -> Unit
    ) {
        loginRequireAction?.let {
            LoginInterceptorOwner(requireActivity()).requireLogin(it, target)
        } ?: target()
    }

    /**
     * Hands the block to the name interceptor, then tells the overlay so it can refresh its state.
     */
    override fun runDeferred(block: () -> Unit) {
        nameInterceptorOwner.interceptName(block)
        getLiveOverlayView()?.onInterceptorUpdated()
    }

    override fun showPitaraInfo(pitaraInfoModel: PitaraInfoModel?) {
        pitaraInfoModel?.let {
            getLiveOverlayView()?.showPitaraInfo(it)
        }
    }

    /**
     * The isAdded check stops the push when the fragment is no longer attached.
     */
    override fun onReplayReset() {
        if (isAdded)
            replayLikeViewModel.pushAllReplayLikesToRemote()
    }

    override fun onReplayLiked(streamId: String?) {
        replayLikeViewModel.likeReplay(streamId)
    }

    override val onProfileImageClicked: (String) -> Unit
        get() = { userId: String ->
            livePageNavigator.navigateToProfile(userId)
        }

    override fun onIdleEvent() {
    }

    override val onUserFollowed: (String) -> Unit
        get() = { message: String ->
            getLiveOverlayView()?.onUserFollowed(message)
        }

    override fun isOverlayVisible(): Boolean {
        return getLiveOverlayView()?.isOverlayShowing().orFalse()
    }

    /**
     * Passes the current overlay web url along, so the new page can load the same overlay.
     */
    override fun openStreamUrl(streamUrl: String) {
        LiveFragmentLauncher.launch(streamUrl, livePageArgument?.request?.overlayWebUrl, requireActivity())
    }

    /**
     * Assigned before super.onAttach, so the lateinit view model already exists while base-class
     * attach code runs.
     */
    override fun onAttach(context: Context) {
        navigationViewModel = ViewModelProvider(this).get(LivePageViewModel::class.java)
        super.onAttach(context)
    }

    /**
     * Copies the arguments into the view models and points the page view model's logger at the
     * shared one. This must run before any lazy member that reads liveSharedViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        livePageArgument = arguments?.getParcelable(ARG_LIVE_INTENT)
        // Every new instance starts on page 0.
        observablePagerSnapHelper.setChange(0)
        liveSharedViewModel = ViewModelProvider(this).get(LiveSharedViewModel::class.java)
        liveSharedViewModel.loggerParams = arguments?.getParcelable<ExternalParams>(KEY_ANALYTICS_PARAMS)?.map
        navigationViewModel.livePageArgument = livePageArgument
        // Activity scope, so the source recorded here carries over between live pages of the same
        // activity.
        rootActivitySharedViewModel =
                ViewModelProvider(requireActivity()).get(RootActivityViewModel::class.java)
        navigationViewModel.liveLogger = liveSharedViewModel.liveLogger
        navigationViewModel.liveLogger?.setAnalyticsArgument(livePageArgument?.analyticsArgument)
        navigationViewModel.liveLogger?.setAnalyticsArgument(livePageArgument?.analyticsArgument)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = LivePageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The player is released before super tears the view down. The back-stack listener added in
     * onViewCreated is removed here.
     */
    override fun onDestroyView() {
        navigationViewModel.hlsPlayerController.release()
        super.onDestroyView()
        childFragmentManager.removeOnBackStackChangedListener(onBackStackChangeListener)
    }

    /**
     * On every pause: the player is released, the exit is logged at most once, the dynamic-refresh
     * channel is closed, and the replay worker is scheduled.
     */
    override fun onPause() {
        super.onPause()
        navigationViewModel.hlsPlayerController.release()
        job?.cancel()

        logExitEvent()

        // Runs as a coroutine. The "closed" refresh event is logged only when
        // closeDynamicLiveRefresh returns true.
        lifecycleScope.launch {
            if (navigationViewModel.refreshUsecase?.closeDynamicLiveRefresh() == true) {
                liveSharedViewModel.liveLogger.logDynamicRefresh(
                        navigationViewModel.refreshUsecase?.config?.channelId, false)
            }
        }

        startReplayWorker()
    }

    /**
     * Logs the screen enter. The refresh channel reopens only if a refresh use case was already
     * created from refresh metadata.
     */
    override fun onResume() {
        super.onResume()
        logScreenEnter()
        if (isResumed && navigationViewModel.refreshUsecase != null) {
            startDynamicRefreshChannel()
        }
    }

    /**
     * Waits 500 ms, then stops if the scope is no longer active or the channel fails to start. The
     * "opened" refresh log comes after observeDynamicLiveRefreshRtm, so it runs only once that
     * collection returns.
     */
    private fun startDynamicRefreshChannel() {
        lifecycleScope.launch {
            delay(500)
            if (!lifecycleScope.isActive) return@launch
            if (navigationViewModel.refreshUsecase?.startDynamicRefreshRtmChannel() != true) {
                return@launch
            }
            observeDynamicLiveRefreshRtm()
            liveSharedViewModel.liveLogger
                .logDynamicRefresh(navigationViewModel.refreshUsecase?.config?.channelId, true)
        }
    }

    /**
     * Runs only while the tab is visible. If the source contains "live_tab", the source recorded
     * on the activity view model is logged, otherwise "deeplink". The activity source then becomes
     * "tab_change", so later entries within the activity log a tab change.
     */
    private fun logScreenEnter() {
        if (!tabHidden) {
            exitLogged = false
            backPressed = false
            dismissed = false
            val source = getSourceOrDeeplink()
            liveSharedViewModel.liveLogger.setSource(if (source.contains("live_tab")) rootActivitySharedViewModel.source else source)
            liveSharedViewModel.liveLogger.setAppSource(getAppSource())
            rootActivitySharedViewModel.source = "tab_change"
            return
        }
    }

    /**
     * Without an argument the page closes itself, but the back-stack listener, the live client and
     * the language check below still run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (livePageArgument == null) {
            activity?.onBackPressed()
        } else {
            tabMode = arguments?.getBoolean(ARG_TAB_MODE) ?: false
            binding.apply {
                // Assigned before super.onViewCreated so the base setup finds the recycler view
                // and loader.
                recycleView = livePageRecycleView
                loadingWidgetView = livePageLoader
                // The player is bound to this view's player view and stored in the view model.
                // onPause and onDestroyView release it.
                navigationViewModel.hlsPlayerController =
                    HlsPlayer(null, null, null, null, null, null, livePagePlayerView, true)
                super.onViewCreated(view, savedInstanceState)
                observeAll()
                // Turns item prefetch off on low-end devices, so off-screen cards aren't laid out
                // ahead of time.
                if (isLowEndDevice(requireContext())) {
                    recycleView.layoutManager?.isItemPrefetchEnabled = false
                }
                // The web overlay loads only for a url that passes isValidUrl.
                livePageArgument?.request?.overlayWebUrl?.let {
                    if (it.isValidUrl()) {
                        loadObsWebView(it)
                    }
                }
            }
        }
        childFragmentManager.addOnBackStackChangedListener(onBackStackChangeListener)
        liveClientDataSource.initialize(AppContextHolder.applicationContext, activity, liveConfigOf(liveReg), liveEventsLogger)
        if (shouldShowLanguageSelection()) {
            livePageNavigator.showLanguageSelection(getLanguageListFromResponse(), languageSelectionListener)
        }
        AnalyticsSession.getInstance().sendFragmentVisibleEvent(LivePageFragment::class.simpleName)
    }

    /**
     * ViewStub.inflate throws if the stub was already inflated, and that error, like any other, is
     * caught and logged, so the overlay is loaded at most once.
     */
    private fun loadObsWebView(url: String) {
        try {
            val stub = binding.obsWebViewStub.inflate()
            if (stub is WebView) {
                // A transparent background lets the stream show through the web content.
                stub.setBackgroundColor(0)
                stub.visible()
                WebSettingsManager.configureWebView(stub)
                // Exposes the bridge to the page's JavaScript as "OBSStreamBridge". Its toggle
                // calls reach toggleOBSView through the callback.
                stub.addJavascriptInterface(ObsStreamBridge(WeakReference(obsStreamBridgeCallback)), "OBSStreamBridge")
                stub.loadUrl(url)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Calls setFocus from a coroutine in lifecycleScope, not directly.
     */
    override fun setFocusAsync(isFocussed: Boolean) {
        lifecycleScope.launch {
            setFocus(isFocussed)
        }
    }

    /**
     * When rotation is enabled the lock is cleared. Otherwise the lock changes only when the
     * requested orientation differs from the current one. For example, a portrait request while in
     * landscape locks portrait, and a portrait request while already portrait does nothing.
     */
    override fun updateOrientationLock(isPortrait: Boolean) {
        val currentOrientation = (activity as? BaseActivity)?.orientation
        if (liveRevampConfig.isRotationEnabled()) {
            (activity as? BaseActivity)?.lockOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        } else if (isPortrait && (currentOrientation == null || currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            (activity as? BaseActivity)?.lockOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } else if (!isPortrait && (currentOrientation == null || currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            (activity as? BaseActivity)?.lockOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }
    }

    private fun startReplayWorker() {
        ReplayWorkerManager.schedule(AppContextHolder.applicationContext)
    }

    /**
     * lifecycleScope runs on the main thread, so the overlay is changed on the UI thread whichever
     * thread the bridge callback came from.
     */
    private fun toggleOBSView(toggledTexts: OBSTogglableViews, isObsToggled: Boolean) {
        lifecycleScope.launch {
            getLiveOverlayView()?.toggleObsView(toggledTexts, isObsToggled)
        }
    }

    /**
     * Web child fragments follow the page's visibility for focus.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        childFragmentManager.fragments.forEach {
            (it as? BaseWebFragment)?.setFocus(visible)
        }
        if (!visible) {
            // Closing the live client (its messaging, then its RTC) is ControlSource.isReady.
            lifecycleScope.launch { liveClientDataSource.isReady() }
        }
    }

    /**
     * Tracks tab visibility for logScreenEnter. Hiding the tab logs a "tab_change" exit once per
     * visit unless one was already logged.
     */
    override fun onTabVisibility(visible: Boolean) {
        super.onTabVisibility(visible)
        tabHidden = !visible
        if (!visible && !exitLogged) {
            exitLogged = true
            liveSharedViewModel.liveLogger.logExit("tab_change")
        }
    }

    /**
     * Like the other collectors below, this runs in the view lifecycle scope, so it stops when the
     * view is destroyed, and it forwards each value to the overlay, if present.
     */
    private fun observerRequestToJoinState() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveSharedViewModel.getStreamInvites().collect {
                getLiveOverlayView()?.onStreamInvitesUpdated(it)
            }
        }
    }

    private fun observePaywallTransaction() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveSharedViewModel.paywallPitaraConfigFlow.collect {
                getLiveOverlayView()?.onPaywallTransaction(it)
            }
        }
    }

    private fun observeAmaMsg() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveSharedViewModel.getAmaQuestions().collect {
                getLiveOverlayView()?.showAmaMessage(it)
            }
        }
    }

    /**
     * Each non-null refresh metadata value rebuilds the refresh use case and reopens the channel,
     * without waiting for onResume.
     */
    private fun observeDynamicRefreshMeta() {
        navigationViewModel.refreshMetaLiveData.observe(viewLifecycleOwner) {
            it?.let {
                navigationViewModel.initRefreshUsecase(it)
                startDynamicRefreshChannel()
            }
        }
    }

    /**
     * Reloads the feed after each event on the "guest_login" broadcast flow. Nothing happens if
     * that flow isn't available.
     */
    private fun observeLoginSuccess() {
        viewLifecycleOwner.lifecycleScope.launch {
            val liveData = DataBroadcastSource.getOrCreateFlow("guest_login") ?: return@launch
            liveData.collect {
                refreshAdapter()
            }
        }
    }

    private fun observeVideoQualityChange() {
        liveSharedViewModel.getReplayVideoQuality().observe(viewLifecycleOwner) {
            it?.let {
                getLiveOverlayView()?.setVideoQuality(it)
            }
        }
    }

    private fun observePitaraFragmentDismiss() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveSharedViewModel.pitaraRequestFlow.collect {
                getLiveOverlayView()?.onPitaraDismissed(it)
            }
        }
    }

    private fun observePitaraCompletion() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveSharedViewModel.pitaraResponseFlow.collect {
                getLiveOverlayView()?.onPitaraCompleted(it)
            }
        }
    }

    private fun observePrePitaraFragmentDismiss() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveSharedViewModel.prePitaraFlow.collect {
                getLiveOverlayView()?.onPrePitaraDismissed(it)
            }
        }
    }

    /**
     * Only true refresh triggers mark a new stream as seen, on the view model shared with the
     * parent or activity.
     */
    private fun observeNewStreamSeen() {
        liveSharedViewModel.getRefreshTrigger().observe(viewLifecycleOwner) {
            if (it) {
                contentSeenViewModel.onNewStreamSeen()
            }
        }
    }

    /**
     * Handles trailer-preview actions. FOLLOW follows the user, REMINDER shows a reminder, PROFILE
     * opens the profile, and LIVE_NOW opens the stream. REMINDER and PROFILE need a user id, and
     * every other type is ignored.
     */
    private fun observeTrailerPreviewNavigationState() {
        liveSharedViewModel.getNavData().observe(viewLifecycleOwner) { previewState ->
            previewState?.let { state ->
                when (state.navigateTo) {
                    TrailerPreviewNavigationType.FOLLOW -> {
                        navigationViewListener.liveFollowViewListener.followUser(requireContext(), state.userId, state.profileName, null, null, null)
                    }
                    TrailerPreviewNavigationType.REMINDER -> {
                        state.userId?.let {
                            getReminderView()?.showReminder(it)
                        }
                    }
                    TrailerPreviewNavigationType.PROFILE -> {
                        state.userId?.let {
                            livePageNavigator.navigateToProfile(it)
                        }
                    }
                    TrailerPreviewNavigationType.LIVE_NOW -> {
                        livePageNavigator.openLiveStream(state.liveStreamId)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun observeGiftSent() {
        viewLifecycleOwner.lifecycleScope.launch {
            liveSharedViewModel.getPendingGifts().collect {
                getLiveOverlayView()?.onGiftSent(it)
            }
        }
    }

    /**
     * Called once per view from onViewCreated. Each observer is tied to the view lifecycle, so a
     * recreated view starts fresh ones.
     */
    private fun observeAll() {
        observeLoginSuccess()
        observeGiftSent()
        observeAmaMsg()
        observePitaraCompletion()
        observePitaraFragmentDismiss()
        observerRequestToJoinState()
        observeDynamicRefreshMeta()
        observePrePitaraFragmentDismiss()
        observeTrailerPreviewNavigationState()
        observePaywallTransaction()
        observeVideoQualityChange()
        observeNewStreamSeen()
    }

    /**
     * Suspends while collecting refresh events. Only MessageReceivedEvent texts are processed, and
     * each message that yields a target id removes that card through removeCard.
     */
    private suspend fun observeDynamicLiveRefreshRtm() {
        if (!coroutineContext.isActive) {
            return
        }
        val refreshUsecase = navigationViewModel.refreshUsecase ?: return
        refreshUsecase.observeEvents()?.collect { event ->
            val message = (event as? MessageReceivedEvent)?.text ?: return@collect
            navigationViewModel.processRtmMessage(message)?.targetId?.let { removeCard(it) }
        }
    }

    /**
     * The feed-refresh event is logged once when a refresh starts and once more when it completes.
     */
    override fun onRefreshStarted() {
        super.onRefreshStarted()
        liveSharedViewModel.liveLogger.logFeedRefresh()
    }

    override fun onRefreshCompleted() {
        super.onRefreshCompleted()
        liveSharedViewModel.liveLogger.logFeedRefresh()
    }

    /**
     * Both bar methods forward to the overlay view and do nothing when there is none.
     */
    fun hideNavigationBar() {
        getLiveOverlayView()?.hideNavigation()
    }

    fun showNavigationBar() {
        getLiveOverlayView()?.showNavigation()
    }
}
