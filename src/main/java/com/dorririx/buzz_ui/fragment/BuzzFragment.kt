/*
 * Shows a paged, scrollable Buzz feed inside a fragment, drawing it with Compose inside an
 * inflated layout. The constructor binds the fragment to the Koin scope taken from BuzzFeedScope,
 * and every injected field resolves from that scope. onCreate copies the bundle arguments into the
 * view model and analytics logger. onCreateView sets a fresh session id and passes renderers, the
 * event callback, the lifecycle flow, the volume and the analytics objects down through
 * composition locals. Lifecycle, focus and tab callbacks write LifeCycleEvent values into one
 * shared StateFlow and pause or resume the analytics session and video player together, while any
 * refresh flips a Boolean key that rebuilds the pager.
 */
package com.dorririx.buzz_ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.compose.collectAsLazyPagingItems
import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.analytics.BuzzAnalyticsLogger
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsLogger
import com.dorririx.buzz_ui.analytics.analyticsComposable.rememberTrackSessionImpressionEventOnEnd
import com.dorririx.buzz_ui.analytics.analyticsComposable.rememberTrackSessionImpressionEventOnStart
import com.dorririx.buzz_ui.args.BuzzFragmentArgs
import com.dorririx.buzz_ui.event.RefreshObserver
import com.dorririx.buzz_ui.ui.common.LocalBuzzEvent
import com.dorririx.buzz_ui.ui.common.LocalMuteAudio
import com.dorririx.buzz_ui.ui.common.LocalVideoRenderer
import com.dorririx.buzz_ui.ui.renderer.BuzzRenderer
import com.dorririx.buzz_ui.ui.renderer.VideoRenderer
import com.dorririx.buzz_ui.ui.snapper.SnapOffsets
import com.dorririx.buzz_ui.ui.snapper.rememberSnapperFlingBehavior
import com.dorririx.buzz_ui.ui.stateExtensions.ListStateFocusManager
import com.dorririx.buzz_ui.ui.stateExtensions.ListStateManager
import com.dorririx.buzz_ui.ui.view.PaginationStateHandlerView
import com.dorririx.buzz_ui.ui.widget.headers.HeaderColumn
import com.dorririx.buzz_ui.util.rememberLazyListOffset
import com.dorririx.common.analytics.FeedTracker
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.viewmodel.CommonViewModel
import com.dorririx.common.viewmodel.ComponentEvent
import com.dorririx.common.viewmodel.ComponentLifecycleVM
import com.dorririx.common.viewmodel.ComponentType
import com.dorririx.composableRepository.di.KoinScopeWrapper
import com.dorririx.composableRepository.di.LocalKoinScope
import com.dorririx.composableRepository.rememberDirectionalLazyListState
import com.dorririx.libBaseUi.BaseActivity
import com.dorririx.libBaseUi.BaseFragment2
import com.dorririx.libBaseUi.koin.attachScope
import com.dorririx.lib_buzz_api.BuzzFeedRepository
import com.dorririx.lib_buzz_api.BuzzSessionProvider
import com.dorririx.lib_buzz_api.event.listener.BuzzEventListener
import com.dorririx.lib_buzz_api.scope.BuzzFeedScope
import com.dorririx.lib_gating_api.FeatureGate
import com.dorririx.lib_vibe_ui.kmp.analytics.LocalAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.LocalLifeCycleEvent
import em.SessionManager
import fm.VideoPlayer
import gm.FeedConfigRequest
import hm.BuzzTabType
import hm.buzzTabTypeOf
import hq.PlayerManager
import jm.BuzzWidget
import km.BuzzEvent
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mf.ImpressionTracker
import ml.NetworkErrorHelper
import mm.StartupManager
import ng.HeaderConfig
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import rm.BuzzViewModel

/**
 * Implements AndroidScopeComponent, so the inject() delegates below resolve from the scope
 * assigned in init rather than from the root Koin scope.
 */
class BuzzFragment : BaseFragment2(), AndroidScopeComponent {

    /**
     * Stays null until onCreate reads the bundle; every use goes through ?. so a missing or
     * wrongly typed bundle falls back to each caller's default.
     */
    private var args: BuzzFragmentArgs? = null
    /**
     * Replaced on every trackTabOpened call; endTabSession only ever ends the most recent tracker.
     */
    private var feedTracker: FeedTracker? = null
    override val scope: Scope

    /**
     * Runs during construction, before any lazy injected field is first read, so those reads
     * already see the feed scope.
     */
    init {
        val feedScope = getKoin().get<BuzzFeedScope>().scope
        attachScope(feedScope)
        scope = feedScope
    }

    private val playerManager: PlayerManager by inject()
    private val renderer: BuzzRenderer by inject()
    private val videoRenderer: VideoRenderer by inject()
    private val eventListener: BuzzEventListener by inject()
    private val sessionManager: SessionManager by inject()
    private val buzzFeedRepository: BuzzFeedRepository by inject()
    private val buzzViewModel: BuzzViewModel by inject()
    /**
     * Lazy, so the player is only asked for its volume flow when the composition first collects
     * it, with 0f as the initial value.
     */
    private val muteAudioFlow: StateFlow<Float> by lazy { playerManager.player().volumeFlow() }
    /**
     * Starts at ON_CREATE and is overwritten by the lifecycle, focus and tab callbacks. Being a
     * StateFlow, it keeps only the latest value and does not re-emit a value equal to the current
     * one.
     */
    private val lifeCycleFlow: MutableStateFlow<LifeCycleEvent> by lazy { MutableStateFlow(LifeCycleEvent.ON_CREATE) }
    private val impressionTracker: ImpressionTracker by inject()
    /**
     * Scoped to the host activity, so this instance is shared with other fragments of the same
     * activity.
     */
    private val fragmentViewModel: BuzzFragmentViewModel by activityViewModels()
    private val analyticsLogger: BuzzAnalyticsLogger by inject()
    private val listStateManager: ListStateManager by inject()
    private val componentLifecycleVM: ComponentLifecycleVM by activityViewModels()
    private val videoPlayer: VideoPlayer by inject()
    private val commonViewModel: CommonViewModel by activityViewModels()
    private val startupManager: StartupManager by inject()
    /**
     * Written on every composition of BuzzFragmentView and read outside Compose by
     * updateStatusBarForState, which treats the initial null as 0f.
     */
    private val scrollOffset = mutableStateOf<Float?>(null)
    private val featureGate: FeatureGate by inject()
    /**
     * 48 dp in pixels, for example 96 px at a density of 2. It is lazy because context is only
     * available once the fragment is attached.
     */
    private val headerScrollThreshold: Float by lazy { DimensionUtils.dpToPx(48, context).toFloat() }
    /**
     * Wraps the listener in a plain function value so it can be provided as LocalBuzzEvent.
     */
    private val event: (BuzzEvent) -> Unit by lazy {
        { buzzEvent: BuzzEvent -> eventListener.onEvent(buzzEvent) }
    }

    /**
     * Read fresh on each access, so lambdas such as { sessionId } always see the logger's current
     * id.
     */
    private val sessionId: String
        get() = analyticsLogger.getSessionId()

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun BuzzFragmentView() {
        val listState = rememberLazyListState()
        val refreshTriggered = remember { mutableStateOf(false) }
        val pagerKey = remember { mutableStateOf(false) }
        // The pager is rebuilt whenever pagerKey flips, which both the pull and the view-model
        // refresh paths do.
        val buzzFeeds = rememberBuzzFeedPager(pagerKeyValue = pagerKey.value).collectAsLazyPagingItems()
        val scrollingEventLogged = remember { mutableStateOf(false) }
        val initialLoadHandled = remember { mutableStateOf(false) }

        val currentScrollOffset = listState.rememberLazyListOffset()
        // Mirrors the Compose scroll offset into fragment state so the status bar logic, which
        // runs outside composition, can read it.
        scrollOffset.value = currentScrollOffset.value.toFloat()

        val headerData by rememberUpdatedState(buzzViewModel.headerDataFlow().collectAsState(null).value)
        headerData?.updateAlpha(1f)

        // Each focus change clears the refresh flag and reports the focused index to the view
        // model.
        ListStateFocusManager(listState, buzzFeeds, listStateManager) { focusedIndex ->
            refreshTriggered.value = false
            buzzViewModel.setFocusedIndex(focusedIndex)
        }
        // Runs whenever the loaded item count changes, but the flag lets only the first non-empty
        // load scroll to the top and re-arm scroll logging. Because the flag is remembered without
        // a key, a later pager rebuild does not trigger it again.
        LaunchedEffect(buzzFeeds.itemSnapshotList.size) {
            if (!initialLoadHandled.value && buzzFeeds.itemCount > 0) {
                initialLoadHandled.value = true
                scrollingEventLogged.value = false
                listState.scrollToItem(0)
            }
        }
        LaunchedEffect(refreshTriggered.value) {}

        HandleFeedDepth(listState)
        RefreshFlowComposable(pagerKey)
        BackPressFlowComposable()

        // Passes the session id lazily and marks a refresh as triggered when the observer fires.
        RefreshObserver({ sessionId }) {
            refreshTriggered.value = true
        }
        // Passes lambdas instead of values, so the callee reads the list state and flag at call
        // time.
        BuzzLevelEvents(
            { listState },
            { scrollingEventLogged }
        )

        // The guard ignores a pull while a refresh is running. Otherwise it logs the pull,
        // restarts the session with a new id, raises the refreshing flag and flips pagerKey, which
        // cancels the old pager scope and builds a new pager. The 140 dp threshold is how far the
        // user must pull for a release to count.
        val refreshState = rememberPullRefreshState(
            refreshing = buzzViewModel.refreshingState().value,
            onRefresh = {
                if (!buzzViewModel.refreshingState().value) {
                    analyticsLogger.onPullToRefresh()
                    val viewModel = buzzViewModel
                    viewModel.startSession()
                    viewModel.setSessionId(BuzzSessionProvider.getInstance().newSessionId())
                    viewModel.refreshingState().value = true
                    pagerKey.value = !pagerKey.value
                }
            },
            refreshThreshold = 140.dp
        )

        // args.backgroundColor is an ARGB int. Without args or a colour, the background stays
        // transparent.
        val backgroundColor = args?.backgroundColor?.let { Color(it) } ?: Color.Transparent
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .background(backgroundColor)
                .pullRefresh(refreshState)
        ) {
            // Resolved once from the feed scope and kept for as long as this Box stays in
            // composition.
            val headerConfig = remember { scope.get<HeaderConfig>() }
            // The header shows only when header data has loaded and the config enables it. A null
            // header hides it whatever the config says.
            val isHeaderVisible = remember {
                derivedStateOf { headerData != null && headerConfig.isHeaderEnabled() }
            }.value

            // Reserves 56 dp at the top while the header is visible, so the first item is not
            // drawn under it.
            val topPadding = derivedStateOf { if (isHeaderVisible) 56.dp else 0.dp }.value

            // snapIndex keeps a fling within one item of where it started. For example, start 5
            // and target 9 snaps to 6, and target 2 snaps to 4.
            val behavior = rememberSnapperFlingBehavior(
                lazyListState = listState,
                snapOffsetForItem = SnapOffsets.Center,
                snapIndex = { _, startIndex, targetIndex ->
                    targetIndex.coerceIn(startIndex - 1, startIndex + 1)
                }
            )
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(top = topPadding, bottom = 8.dp),
                flingBehavior = behavior
            ) {
                // Reading buzzFeeds[index] is what lets paging load further pages. Placeholder
                // slots, which return null, render nothing.
                items(count = buzzFeeds.itemCount) { index ->
                    buzzFeeds[index]?.let { feed ->
                        renderer.Render(feed, index)
                    }
                }
            }

            // Drawn after the LazyColumn in the same Box, so the header overlays the list instead
            // of pushing it down.
            headerData?.let {
                HeaderColumn(
                    listState,
                    it,
                    isHeaderVisible,
                    buzzViewModel.tabType(),
                    { showNetworkError() },
                    { featureGate.openGate(requireActivity()) }
                )
            }
            PaginationStateHandlerView(buzzFeeds, scope)
            // Reads the same view-model flag as the pull state, so refreshes started by
            // refreshFlow show the indicator too.
            PullRefreshIndicator(
                refreshing = buzzViewModel.refreshingState().value,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }

    private fun initReactionCountManager() {
        // Runs in the fragment's lifecycleScope, so loading is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            buzzViewModel.loadReactionCounts()
        }
    }

    private fun observeCommerceFragmentClose() {
        // componentEvents may return null, in which case nothing is observed. Observing with
        // viewLifecycleOwner stops delivery when the view is destroyed.
        componentLifecycleVM.componentEvents(ComponentType.CommerceWebFragment)
            ?.observe(viewLifecycleOwner) { componentEvent ->
                if (componentEvent == ComponentEvent.DESTROYED && isFocused()) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        lifeCycleFlow.value = LifeCycleEvent.ON_RESUME
                    }
                }
            }
    }

    @Composable
    private fun BuzzLevelEvents(
        listState: () -> LazyListState,
        scrollingEventLogged: () -> MutableState<Boolean>
    ) {
        val directionalListState = rememberDirectionalLazyListState(listState.invoke())
        // Logs scroll engagement at most once per arming of the flag. The flag is re-armed only by
        // the first non-empty load in BuzzFragmentView.
        TrackEngagementEvent(sessionId, "gesture", "scroll", pageName = sessionId) {
            val eventLogged = scrollingEventLogged()
            if (directionalListState.isScrolling && !eventLogged.value) {
                eventLogged.value = true
                analyticsLogger.logScrollEngagement(this)
            }
        }
        // Chooses the page-load event name: LX gets the LX name, any Topic tab the topic name, and
        // every other tab the discover name.
        val tabType = buzzViewModel.tabType()
        TrackImpressionEvent(
            when {
                tabType == BuzzTabType.LX -> "lx_feed_page_load"
                tabType is BuzzTabType.Topic -> "topic_feed_page_load"
                else -> "discover_feed_page_load"
            },
            "start_session"
        ) {
            // Runs the logging in a coroutine, passing the TrackImpressionEvent receiver through
            // explicitly.
            lifecycleScope.launch {
                analyticsLogger.logPageLoad(this@TrackImpressionEvent)
            }
        }
    }

    private fun observeNativeCartCount() {
        // Null counts are ignored. Other counts are stored as text, so 3 becomes "3".
        commonViewModel.nativeCartCount().observe(viewLifecycleOwner) { count ->
            count?.let { buzzViewModel.setCartCount(it.toString()) }
        }
    }

    @Composable
    private fun rememberBuzzFeedPager(
        pagerKeyValue: Boolean
    ): Flow<PagingData<BuzzWidget>> {
        // Keyed on the pager key, so flipping that Boolean builds a fresh pager and drops the old
        // paging state. The cachedIn scope belongs to this key and is cancelled when the key
        // changes or the composition goes away, so loaded pages outlive recompositions only.
        val pagerScope = remember(pagerKeyValue) { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
        DisposableEffect(pagerScope) {
            onDispose { pagerScope.cancel() }
        }
        // Keyed on the scope, so getFeedPager is called once per pager key, not on every
        // recomposition.
        return remember(pagerScope) {
            buzzFeedRepository.getFeedPager()
                .flow
                .cachedIn(pagerScope)
        }
    }

    @Composable
    private fun HandleFeedDepth(
        listState: LazyListState
    ) {
        // derivedStateOf means only changes to the first visible index cause reads here.
        val currentIndex by remember {
            derivedStateOf { listState.firstVisibleItemIndex }
        }
        // Keeps running extremes. For example, with a stored maximum of 7 and a current index of
        // 3, the maximum stays 7 and the minimum drops to 3 if it was higher.
        buzzViewModel.setMaxScrollDepth(max(currentIndex, buzzViewModel.maxScrollDepth()))
        buzzViewModel.setMinScrollDepth(min(currentIndex, buzzViewModel.minScrollDepth()))
    }

    private fun updateStatusBarForState() {
        // Only the LX tab changes colour with scrolling. With a 96 px threshold, an offset of 120
        // gives transparent and 40 gives black.
        val color = if (buzzViewModel.tabType() == BuzzTabType.LX) {
            val offset = scrollOffset.value ?: 0f
            if (offset > headerScrollThreshold) Color.Transparent else Color.Black
        } else {
            Color.Transparent
        }
        applyStatusBarColor(color)
    }

    internal fun applyStatusBarColor(color: Color = Color.Transparent) {
        // Returns without doing anything when the fragment is not attached to an activity.
        val window = activity?.window ?: return
        // A status bar colour in args overrides whatever colour is passed in.
        window.statusBarColor = args?.statusBarColor?.let { Color(it).toArgb() } ?: color.toArgb()
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Light status bar icons are requested only when the colour is transparent and args set no
        // override colour.
        windowInsetsController.isAppearanceLightStatusBars =
            color == Color.Transparent && args?.statusBarColor == null
    }

    @Composable
    private fun TrackImpressionBasedSessionEvent() {
        // Starts the analytics session and resumes it when the start impression fires.
        rememberTrackSessionImpressionEventOnStart(
            sessionId,
            "start_session",
            pageName = sessionId,
            onSessionStart = {
                analyticsLogger.onSessionStart(this)
                analyticsLogger.resumeSession()
            }
        ).invoke()
        // Before the end event is sent, the exit reason and entry scope are cleared. On end, the
        // session is closed and logged.
        rememberTrackSessionImpressionEventOnEnd(
            sessionId,
            "end_session",
            pageName = sessionId,
            onSessionEnd = {
                analyticsLogger.onSessionEnd(this)
                analyticsLogger.logSession(this)
            },
            beforeSessionSent = {
                buzzViewModel.setExitReason(null)
                analyticsLogger.setEntryScope(null)
            }
        ).invoke()
    }

    @Composable
    fun BackPressFlowComposable() {
        // Keyed on Unit, so it collects for the composition's lifetime. Each back-press emission
        // finishes the host activity.
        LaunchedEffect(Unit) {
            buzzViewModel.backPressFlow().collectLatest {
                activity?.finish()
            }
        }
    }

    @Composable
    fun RefreshFlowComposable(pagerKey: MutableState<Boolean>) {
        LaunchedEffect(Unit) {
            // Does the same as a pull but keeps the current session and session id.
            buzzViewModel.refreshFlow().collectLatest {
                buzzViewModel.refreshingState().value = true
                pagerKey.value = !pagerKey.value
            }
        }
    }

    private fun showNetworkError() {
        // The network error UI is suppressed on Discover tabs and shown on all others.
        if (buzzViewModel.tabType() !is BuzzTabType.Discover) {
            NetworkErrorHelper.show(activity)
        }
    }

    private fun trackTabOpened(entrySource: String) {
        // Builds a new tracker on every call and replaces the reference; the previous tracker is
        // not ended here.
        val tracker = FeedTracker(
            "buzz_tab_feed",
            "tab_opened",
            "buzz_tab_feed",
            "buzz_feed_session_id",
            impressionTracker
        )
        feedTracker = tracker
        tracker.start(entrySource)
    }

    private fun applyFragmentArguments() {
        buzzViewModel.setFeedType(args?.feedType)
        // The tab type comes from the deeplink's tab name together with the feed type.
        buzzViewModel.setTabType(buzzTabTypeOf(args?.deeplinkParams?.tabName, args?.feedType))
        buzzViewModel.setLandingPostId(args?.landingPostId)
        buzzViewModel.setDeeplinkExtras(args?.deeplinkParams?.extras)
        // An explicit stack depth in args wins. Otherwise the BuzzFragments on the back stack are
        // counted, which gives null when the fragment is not added.
        analyticsLogger.setStackDepth(args?.stackDepth ?: countParentBuzzFragments())
        analyticsLogger.setDeeplinkSource(args?.deeplinkParams?.source)
    }

    // Counts the BuzzFragments in the parent back stack
    private fun countParentBuzzFragments(): Int? {
        if (!isAdded) {
            return null
        }
        var count = 0
        // Walks from the newest entry to the oldest and counts entries whose name is the tag of a
        // BuzzFragment. For example, three entries, two of them BuzzFragments, give 2.
        for (index in parentFragmentManager.backStackEntryCount - 1 downTo 0) {
            val entryName = parentFragmentManager.getBackStackEntryAt(index).name
            if (parentFragmentManager.findFragmentByTag(entryName) is BuzzFragment) {
                count++
            }
        }
        return count
    }

    private fun endTabSession(source: String) {
        // Does nothing if no tab session has been opened.
        feedTracker?.end(source)
    }

    override fun onFocusChanged(focus: Boolean) {
        if (focus) {
            buzzViewModel.onFocusGained()
            analyticsLogger.resumeSession()
            buzzViewModel.startSession()
            lifeCycleFlow.value = LifeCycleEvent.ON_RESUME
            // Posting defers the status bar update until after pending layout work, and it is
            // skipped when there is no view.
            view?.post {
                updateStatusBarForState()
            }
            videoPlayer.resume()
        } else {
            analyticsLogger.pauseSession()
            lifeCycleFlow.value = LifeCycleEvent.ON_PAUSE
            videoPlayer.onStop()
        }
    }

    override fun onTabSelectionChanged(isSelected: Boolean) {
        super.onTabSelectionChanged(isSelected)
        // Selecting the tab flushes pending events and opens a new tab session. Deselecting
        // records "tab_change" as the exit reason and ends the session.
        if (isSelected) {
            analyticsLogger.flushEvents()
            analyticsLogger.resumeSession()
            trackTabOpened("tab_change")
        } else {
            buzzViewModel.setExitReason("tab_change")
            analyticsLogger.pauseSession()
            endTabSession("tab_change")
        }
        // Emitted after the analytics calls, for either branch.
        lifeCycleFlow.value = if (isSelected) LifeCycleEvent.ON_RESUME else LifeCycleEvent.ON_PAUSE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? BaseActivity)?.setScreenMode(1)
        sessionManager.startSession()
        startupManager.initialize()
        // A missing argument, or one of another type, leaves args null.
        args = arguments?.getParcelable("args") as? BuzzFragmentArgs
        setTabMode(arguments?.getBoolean("tabMode") ?: false)
        // Must follow the args read above, since every value it sets comes from args.
        applyFragmentArguments()
        // Fetches the feed config asynchronously with the current auth headers, while onCreate
        // continues without waiting.
        lifecycleScope.launch {
            val viewModel = buzzViewModel
            val headers = AuthTokenManager.getAuthHeaders()
            viewModel.fetchFeedConfig(FeedConfigRequest(null, headers))
        }
        initReactionCountManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every new view gets a new session id, including one recreated from the back stack.
        buzzViewModel.setSessionId(BuzzSessionProvider.getInstance().newSessionId())

        val rootView = inflater.inflate(R.layout.fragment_buzz, container, false)

        rootView.findViewById<ComposeView>(R.id.buzz_compose_view).setContent {
            // Runs once when this content is first composed and clears any refreshing flag left
            // set earlier.
            LaunchedEffect(Unit) {
                buzzViewModel.refreshingState().value = false
            }
            // Everything rendered below, including the renderer's items, reads these values
            // through composition locals.
            CompositionLocalProvider(
                LocalKoinScope provides KoinScopeWrapper(scope),
                LocalVideoRenderer provides videoRenderer,
                LocalBuzzEvent provides event,
                LocalLifeCycleEvent provides lifeCycleFlow,
                LocalMuteAudio provides muteAudioFlow.collectAsState(0f).value,
                LocalAnalyticsManager provides impressionTracker,
                LocalBuzzAnalyticsLogger provides analyticsLogger
            ) {
                TrackImpressionBasedSessionEvent()
                BuzzFragmentView()
            }
        }

        return rootView
    }

    override fun onPause() {
        // "minimise" is recorded only when no other reason, such as "tab_change", is already set.
        if (buzzViewModel.exitReason() == null) {
            buzzViewModel.setExitReason("minimise")
        }
        analyticsLogger.pauseSession()
        lifeCycleFlow.value = LifeCycleEvent.ON_PAUSE
        videoPlayer.onStop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        trackTabOpened("tab_change")
        // Analytics, session and video resume only while this fragment has focus.
        if (isFocused()) {
            analyticsLogger.resumeSession()
            buzzViewModel.startSession()
            lifeCycleFlow.value = LifeCycleEvent.ON_RESUME
            videoPlayer.resume()
        }
    }

    override fun onStart() {
        super.onStart()
        // The screen stays on from onStart until onStop.
        view?.keepScreenOn = true
        analyticsLogger.startTracking()
        lifeCycleFlow.value = LifeCycleEvent.ON_START
    }

    override fun onStop() {
        analyticsLogger.flushEvents()
        // Discover tabs always end the tab session on stop. Other tabs end it only when args ask
        // for app-kill tracking.
        if (buzzViewModel.tabType() !is BuzzTabType.Discover) {
            if (args?.trackAppKill == true) {
                endTabSession("appKill")
            }
        } else {
            endTabSession("appKill")
        }
        lifeCycleFlow.value = LifeCycleEvent.ON_STOP
        // Playback is stopped with forced release when the fragment stops, not only paused.
        playerManager.player().stopPlayback(forceRelease = true)
        view?.keepScreenOn = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // Re-runs the status bar update each time the view reaches RESUMED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                updateStatusBarForState()
            }
        }
        analyticsLogger.attachViewModel(fragmentViewModel)
        observeCommerceFragmentClose()
        observeNativeCartCount()
    }

    companion object {

        /**
         * The bundle keys "args" and "tabMode" must match the ones read in onCreate.
         */
        fun newInstance(args: BuzzFragmentArgs, isInTabMode: Boolean = false): BuzzFragment {
            val fragment = BuzzFragment()
            val bundle = Bundle()
            bundle.putParcelable("args", args)
            bundle.putBoolean("tabMode", isInTabMode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
