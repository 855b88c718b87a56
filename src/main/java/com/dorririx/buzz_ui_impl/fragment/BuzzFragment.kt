/*
 * Hosts a paged, vertically snapping feed in a Fragment whose UI is a Compose tree inside an
 * inflated layout. Lifecycle callbacks, tab selection and focus changes write LifeCycleEvent
 * values into one shared StateFlow, start or end analytics sessions, and start or stop playback.
 * The Compose tree reads that flow and the injected collaborators through composition locals. Feed
 * data comes from rememberBuzzFeedPager, which builds a new pager whenever pagerKey flips, either
 * from the view model's refresh request or from pull-to-refresh. Arguments are read in onCreate
 * before the view exists, so page state, colours and analytics fields are set by the time
 * BuzzFragmentView first composes.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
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
import event.EventData
import event.EventHandler
import buzz.feed.BuzzFeedViewModel
import buzz.feed.CartCountController
import com.melravo.playercore.ui.PlaybackController
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.analytics.LifeCycleEvent
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.analytics.LocalLifeCycleComposition
import com.dorririx.buzz_ui_impl.analytics.analyticsComposable.rememberTrackSessionImpressionEventOnEnd
import com.dorririx.buzz_ui_impl.analytics.analyticsComposable.rememberTrackSessionImpressionEventOnStart
import com.dorririx.buzz_ui_impl.analytics.pageLoadEventName
import com.dorririx.buzz_ui_impl.args.BuzzFragmentArgs
import com.dorririx.buzz_ui_impl.event.RefreshObserver
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.LocalLoaderLottieCL
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.SnapOffsets
import dev.chrisbanes.snapper.rememberSnapperFlingBehavior
import com.dorririx.buzz_ui_impl.ui.stateExtensions.FocusTracker
import com.dorririx.buzz_ui_impl.ui.stateExtensions.observeScrollFocus
import com.dorririx.buzz_ui_impl.ui.view.LoadingViewKMP
import com.dorririx.buzz_ui_impl.util.rememberCurrentOffset
import com.dorririx.common.analytics.TrackedSessionHelper
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.guestlogin.viewmodels.LoginInterceptorViewModel
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.viewmodel.ComponentEvent
import com.dorririx.common.viewmodel.ComponentLifecycleVM
import com.dorririx.common.viewmodel.ComponentType
import com.dorririx.common.viewmodel.IntValueViewModel
import com.dorririx.composableRepository.di.KoinScopeCompositionLocal
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.ScrollDirection
import com.dorririx.composableRepository.rememberDirectionalLazyListState
import com.dorririx.libBaseUi.BaseActivity
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_analytics.TrackImpressionEvent
import com.dorririx.lib_analytics_viewer.api.AnalyticsViewerApi
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.FeedPagerFactory
import app.feed.model.PageState
import app.feed.model.resolvePageState
import com.dorririx.lib_buzz_api.scope.BuzzFeedScope
import com.dorririx.lib_gating_api.ContextInitializer
import analytics.core.EventDao
import hostdetails.HostDetailsViewModel
import io.PostInitData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.fragment.FragmentUtils
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import app.playback.PlaybackSession
import app.analytics3.PlaybackListener
import loader.UserProfileRepository
import app.render.ItemRenderer
import app.render.ViewRenderer
import trace.BuzzFirstFrameTrace
import kotlin.math.max
import kotlin.math.min

/**
 * Exposes the scope of the injected BuzzFeedScope as its own Koin scope. The same scope is handed
 * to composables through LocalKoinScopeCL and is closed in onDestroy.
 */
class BuzzFragment : BasePageFragment(), AndroidScopeComponent {

    /**
     * Evaluated when the fragment object is constructed, before onCreate, so BuzzFeedScope must
     * already be resolvable from the global Koin container at that point.
     */
    override val scope: Scope = getKoin().get<BuzzFeedScope>().scope

    private val feedDepthHolder: ItemRenderer by inject()
    private val viewRenderer: ViewRenderer by inject()
    private val actionHandler: EventHandler by inject()

    private val viewProvider: BuzzViewProvider by inject()
    private val imagePreloader: PlaybackListener by inject()
    private val buzzRepository: FeedPagerFactory by inject()
    private val feedViewModel: BuzzFeedViewModel by inject()
    private val commerceViewModel: CartCountController by inject()

    /**
     * Starts at ON_CREATE and is overwritten by the lifecycle callbacks, onTabSelected and
     * onFocusChanged; composables read it through LocalLifeCycleComposition. Because it is a
     * StateFlow, writing the value it already holds does not emit again. For example, ON_RESUME
     * from onResume followed by ON_RESUME from onTabSelected(true) reaches collectors once.
     */
    private val lifeCycleFlow: MutableStateFlow<LifeCycleEvent> by lazy {
        MutableStateFlow(LifeCycleEvent.ON_CREATE)
    }

    private val eventBus: EventDao by inject()
    private val viewModelNew: HostDetailsViewModel by activityViewModels()
    private val buzzAnalytics: BuzzUiAnalytics by inject()
    private val navigationState: UserProfileRepository by inject()
    private val focusManager: FocusTracker by inject()

    private val lifecycleVM: ComponentLifecycleVM by activityViewModels()
    private val playbackSession: PlaybackController<PlaybackSession> by inject()
    private val commonVM: IntValueViewModel by activityViewModels()
    private val buzzFema: BuzzFirstFrameTrace by inject()
    private val analyticsApi: AnalyticsViewerApi by inject()
    /**
     * Written on every recomposition of BuzzFragmentView and read by updateStatusBarColor. It
     * stays null until the first composition, and the reader treats null as 0.
     */
    private val scrollOffset = mutableStateOf<Float?>(null)
    private val contextInitializer: ContextInitializer by inject()
    private val loginInterceptorViewModel: LoginInterceptorViewModel by activityViewModels()
    /**
     * 48 dp converted to pixels, computed once on first access. It is null if the fragment has no
     * context at that moment.
     */
    private val headerScrollThreshold: Float? by lazy {
        context?.let { DisplayUtils.dpToPxWithContext(48, it).toFloat() }
    }
    /**
     * Each event is handled in its own coroutine on the fragment's lifecycleScope, so handling
     * continues past view destruction until the fragment itself is destroyed. Composables receive
     * it through LocalEventListenerCL.
     */
    private val event: (EventData) -> Unit by lazy {
        { eventData: EventData -> lifecycleScope.launch { actionHandler.handle(eventData, context) } }
    }

    /**
     * Replaced on every trackTabOpened call. reportTabSource exits whichever helper is current and
     * does nothing while none has been created.
     */
    private var trackedSessionHelper: TrackedSessionHelper? = null
    private var bundledArgs: BuzzFragmentArgs? = null
    private var feedEventJob: Job? = null

    /**
     * Read from buzzAnalytics on every access, so it reflects the current feed type rather than
     * the value at creation.
     */
    private val screenName: String
        get() = buzzAnalytics.feedType

    /**
     * Both observers are bound to viewLifecycleOwner, so they are removed with the view. Each
     * refetches the cart count with freshly read auth headers when its commerce screen type
     * reports DESTROYED.
     */
    private fun observeCommerceFragmentClose() {
        lifecycleVM.getEventLiveData(ComponentType.CommerceWebFragment)?.observe(viewLifecycleOwner) { event ->
            // React only when the commerce screen is destroyed while this fragment is on top
            if (event == ComponentEvent.DESTROYED && FragmentUtils.getTopFragmentFromContext(context) == this) {
                viewLifecycleOwner.lifecycleScope.launch {
                    feedViewModel.updateCartCount(true, AuthTokenManager.getHeaders())
                }
            }
        }
        // Same condition and refresh as the web variant above. If getEventLiveData returns null,
        // nothing is observed for this type.
        lifecycleVM.getEventLiveData(ComponentType.CommerceNativeFragment)?.observe(viewLifecycleOwner) { event ->
            if (event == ComponentEvent.DESTROYED && FragmentUtils.getTopFragmentFromContext(context) == this) {
                viewLifecycleOwner.lifecycleScope.launch {
                    feedViewModel.updateCartCount(true, AuthTokenManager.getHeaders())
                }
            }
        }
    }

    private fun observeLoginStatus() {
        loginInterceptorViewModel.loginStatus.observe(viewLifecycleOwner) { responseCode ->
            if (responseCode != null && responseCode == 109) {
                viewLifecycleOwner.lifecycleScope.launch {
                    feedViewModel.initPostData(PostInitData(null, AuthTokenManager.getHeaders()))
                }
            }
        }
    }

    private fun observeNativeCartCount() {
        // Null counts are skipped. A count of 3 reaches the view model as the string "3".
        commonVM.value.observe(viewLifecycleOwner) { count ->
            count?.let {
                feedViewModel.setCartCount(it.toString())
            }
        }
    }

    private fun initReactionCountManager() {
        // Launched from onCreate on the fragment's scope, so it runs once per fragment instance
        // rather than once per view.
        lifecycleScope.launch {
            feedViewModel.loadReactionCounts()
        }
    }

    private fun requireLogin() {
        // The login flow starts only for page states other than PageStateLevel0.
        if (feedViewModel.pageState !is PageState.PageStateLevel0) {
            loginInterceptorViewModel.startDorririxLogin()
        }
    }

    @Composable
    private fun HandleFeedDepth(listState: LazyListState) {
        // derivedStateOf makes this composable react only to changes of the first visible index,
        // not to every scrolled pixel.
        val currentIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
        // Runs during composition, so the bounds widen each time the index changes. For example,
        // with maxFeedDepth 3 and the index moving to 5, max becomes 5 and min is unchanged unless
        // it was above 5.
        feedViewModel.maxFeedDepth = max(currentIndex, feedViewModel.maxFeedDepth)
        feedViewModel.minFeedDepth = min(currentIndex, feedViewModel.minFeedDepth)
    }

    @Composable
    fun RefreshFlowComposable(pagerKey: MutableState<Boolean>) {
        LaunchedEffect(Unit) {
            // Collects for as long as this composable stays composed. Each emission toggles
            // pagerKey, and rememberBuzzFeedPager is keyed on it. So false→true builds a new
            // pager, and the next emission (true→false) builds another.
            feedViewModel.observeRefreshRequest().collectLatest {
                pagerKey.value = !pagerKey.value
            }
        }
    }

    @Composable
    fun BackPressFlowComposable() {
        LaunchedEffect(Unit) {
            feedViewModel.observeBackPress().collectLatest { pressed ->
                if (pressed == true) {
                    FragmentUtils.popSingle(context)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? BaseActivity)?.setUiFlag(1)
        imagePreloader.onStart()
        buzzFema.trackVideoPlayback()
        // If the bundle has no entry under this key, or the entry is another type, bundledArgs
        // stays null, and every later bundledArgs?. read falls back to its default.
        bundledArgs = arguments?.getParcelable<BuzzFragmentArgs>(BUNDLE_KEY_ARGS) as? BuzzFragmentArgs
        feedViewModel.setToolbarTitleEnabled(bundledArgs?.buzzUIParams?.toolbarTitleEnabled)
        val isInTabMode = arguments?.getBoolean(BUNDLE_KEY_TAB_MODE) ?: false
        // Outside the tab pager the page counts as selected; in tab mode the pager selects it.
        if (!isInTabMode) setTabSelected(true)
        // Must follow the read of bundledArgs, because it copies those fields into the view model
        // and analytics.
        applyArguments()

        lifecycleScope.launch {
            // Post data is initialised once here. observeLoginStatus repeats this call after a
            // login response.
            feedViewModel.initPostData(PostInitData(null, AuthTokenManager.getHeaders()))
        }
        initReactionCountManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every view creation gets a new session id; pull-to-refresh generates another one.
        feedViewModel.setSessionId(BuzzPlatformFactory.createPlatform().generateId())
        val view = inflater.inflate(R.layout.fragment_buzz, container, false)
        // The !! throws NullPointerException if the inflated layout has no view with this id.
        view.findViewById<ComposeView>(R.id.buzz_compose_view)!!.setContent {
            // Sets the status bar colour once when composition starts. Regaining focus sets it
            // again through view.post in onFocusChanged.
            LaunchedEffect(Unit) {
                updateStatusBarColor(this@BuzzFragment)
            }
            // These locals give every nested composable the scope, renderer, event callback,
            // lifecycle flow and analytics objects without passing them as parameters. The session
            // tracker is composed before the feed view.
            CompositionLocalProvider(
                LocalKoinScopeCL provides KoinScopeCompositionLocal(scope),
                LocalViewRenderCL provides viewRenderer,
                LocalEventListenerCL provides event,
                LocalLifeCycleComposition provides lifeCycleFlow,
                LocalAnalyticsManager provides eventBus,
                LocalBuzzAnalyticsComposition provides buzzAnalytics,
                LocalLoaderLottieCL provides navigationState
            ) {
                TrackImpressionBasedSessionEvent()
                BuzzFragmentView()
            }
        }
        return view
    }

    override fun onDestroy() {
        scope.close()
        loginInterceptorViewModel.loginStatus.removeObservers(this)
        super.onDestroy()
    }

    override fun onPause() {
        // "minimise" is recorded only when no reason exists yet, so a reason set earlier, such as
        // "tab_change", is kept. Everything is stopped before super.onPause.
        if (feedViewModel.getExitReason() == null)
            feedViewModel.setExitReason("minimise")
        buzzAnalytics.endSession()
        lifeCycleFlow.value = LifeCycleEvent.ON_PAUSE
        playbackSession.onStop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each resume creates and enters a new session helper, even when
        // another fragment is on top.
        trackTabOpened("tab_change")
        // Only when this fragment is the top fragment does resume restart the analytics session,
        // refresh data, mark ON_RESUME and reset playback.
        if (FragmentUtils.getTopFragmentFromContext(context) == this) {
            buzzAnalytics.startSession()
            feedViewModel.refresh()
            lifeCycleFlow.value = LifeCycleEvent.ON_RESUME
            playbackSession.reset()
        }
    }

    override fun onStart() {
        super.onStart()
        // The screen stays awake only between onStart and onStop.
        view?.keepScreenOn = true
        buzzAnalytics.markPageLoadStart()
        lifeCycleFlow.value = LifeCycleEvent.ON_START
    }

    override fun onStop() {
        buzzAnalytics.startPageTracking()
        // PageStateLevel0 always reports an "appKill" exit. Any other state reports it only when
        // the args set emitSessionEventOnClose to true; for example, a Level1 page with the flag
        // null reports nothing.
        if (feedViewModel.pageState !is PageState.PageStateLevel0) {
            if (bundledArgs?.emitSessionEventOnClose == true)
                reportTabSource("appKill")
        } else {
            reportTabSource("appKill")
        }
        lifeCycleFlow.value = LifeCycleEvent.ON_STOP
        view?.keepScreenOn = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                feedEventJob?.cancel()
            }
        }
        // Gives analytics the activity-scoped view model as its live session.
        buzzAnalytics.liveSession = viewModelNew
        observeCommerceFragmentClose()
        observeNativeCartCount()
        observeLoginStatus()
    }

    private fun applyArguments() {
        // With null args, each setter receives null and the page state is resolved from three
        // nulls.
        feedViewModel.setSource(bundledArgs?.deeplinkUrl)
        feedViewModel.setPostId(bundledArgs?.pageId)
        feedViewModel.pageState =
            resolvePageState(bundledArgs?.deeplinkParams?.pageContext, bundledArgs?.deeplinkUrl, bundledArgs?.pageId)
        feedViewModel.setSourceId(bundledArgs?.localWidgetData)
        feedViewModel.headers = bundledArgs?.deeplinkParams?.queryParams
        // When the args give no pageIndex, the number of BuzzFragments in the back stack is used
        // instead. That count is null while the fragment is not added.
        buzzAnalytics.pageIndex = bundledArgs?.pageIndex ?: resolveSessionPageIndex()
        buzzAnalytics.entrySourceContentId = bundledArgs?.deeplinkParams?.entrySourceContentId
    }

    // Counts the BuzzFragments in the parent back stack
    private fun resolveSessionPageIndex(): Int? {
        if (!isAdded) return null
        val count = parentFragmentManager.backStackEntryCount
        var pageIndex = 0
        // Each back-stack entry is matched to a fragment by using its name as a tag, so entries
        // whose name finds no fragment are not counted. For example, three entries of which two
        // resolve to BuzzFragment give 2.
        for (i in count - 1 downTo 0) {
            val entry = parentFragmentManager.getBackStackEntryAt(i)
            val fragment = parentFragmentManager.findFragmentByTag(entry.name)
            if (fragment is BuzzFragment) {
                pageIndex++
            }
        }
        return pageIndex
    }

    private fun reportTabSource(tabSource: String) {
        trackedSessionHelper?.exit(tabSource)
    }

    private fun trackTabOpened(openTrigger: String) {
        // Each call builds a new helper from fixed event and id names and stores it for the later
        // exit report. It then records the entry with the given trigger.
        val helper = TrackedSessionHelper(
            "buzz_tab_feed",
            "tab_opened",
            "buzz_tab_feed",
            "buzz_feed_session_id",
            eventBus
        )
        trackedSessionHelper = helper
        helper.enter(openTrigger)
    }

    @OptIn(ExperimentalMaterialApi::class, ExperimentalSnapperApi::class)
    @Composable
    private fun BuzzFragmentView() {
        val listState = rememberLazyListState()
        val removeAllDataFlag = remember { mutableStateOf(false) }
        val pagerKey = remember { mutableStateOf(false) }
        // Reading pagerKey.value here makes this composable recompose when the key flips, which
        // makes rememberBuzzFeedPager hand back a new flow.
        val pagingItems = rememberBuzzFeedPager(pagerKey = pagerKey.value).collectAsLazyPagingItems()
        val scrollingEventLogged = remember { mutableStateOf(false) }
        val showWishListNotificationDot = remember { mutableStateOf(false) }
        val initialLoadHandled = remember { mutableStateOf(false) }
        val showAnalyticsViewer = remember { mutableStateOf(false) }
        // Keyed on itemCount, so a new holder is created whenever the count changes. It starts
        // true once any item is loaded. Pull-to-refresh sets the current holder to false, and it
        // stays false until the count changes again.
        val isFeedApiLoaded = remember(pagingItems.itemCount) {
            derivedStateOf { mutableStateOf(pagingItems.itemCount > 0) }
        }
        val scrollOffsetState = rememberCurrentOffset(listState)
        // Copies the list offset into fragment state on each recomposition so
        // updateStatusBarColor, which runs outside composition, can read it.
        scrollOffset.value = scrollOffsetState.value.toFloat()

        // The header widget comes from the view model as state. Its visibleArea is set to 1 on
        // every recomposition while it is non-null.
        val currentItem by rememberUpdatedState(feedViewModel.observeHeaderWidget().collectAsState().value)
        currentItem?.visibleArea = 1f
        // Focus changes in the list are reported to focusManager; the callback clears
        // removeAllDataFlag.
        listState.observeScrollFocus(pagingItems, focusManager) { _, _ ->
            removeAllDataFlag.value = false
        }
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) {
                // The visibility value is read once, when the effect starts. Later changes do not
                // update the dot.
                showWishListNotificationDot.value = commerceViewModel.observeVisible().value
            }
        }
        LaunchedEffect(isFeedApiLoaded.value.value) {
            // Once data has arrived, the refresh indicator is switched off.
            if (isFeedApiLoaded.value.value) {
                feedViewModel.observeRefreshing().value = false
            }
        }
        LaunchedEffect(pagingItems.itemSnapshotList.size) {
            // Handles only the first non-empty snapshot in this composition. It scrolls to the top
            // and re-arms the one-time scroll event in BuzzLevelEvents.
            if (!initialLoadHandled.value && pagingItems.itemCount > 0) {
                initialLoadHandled.value = true
                scrollingEventLogged.value = false
                listState.scrollToItem(0)
            }
        }
        LaunchedEffect(removeAllDataFlag.value) {}

        HandleFeedDepth(listState)
        RefreshFlowComposable(pagerKey)
        BackPressFlowComposable()
        // The observer receives the screen name lazily and sets removeAllDataFlag to true.
        RefreshObserver(
            { screenName },
            { removeAllDataFlag.value = true }
        )
        // Lambdas hand the state objects over without reading them here, so this call does not
        // subscribe BuzzFragmentView to them.
        BuzzLevelEvents(
            listState = { listState },
            scrollingEventLogged = { scrollingEventLogged }
        )

        val pullRefreshState = rememberPullRefreshState(
            refreshing = feedViewModel.observeRefreshing().value,
            onRefresh = {
                if (!feedViewModel.observeRefreshing().value) {
                    buzzAnalytics.recordRefresh()
                    feedViewModel.apply {
                        refresh()
                        setSessionId(BuzzPlatformFactory.createPlatform().generateId())
                        observeRefreshing().value = true
                        observeHeaderWidget().tryEmit(null)
                    }
                    isFeedApiLoaded.value.value = false
                    pagerKey.value = !pagerKey.value
                }
            },
            refreshThreshold = 140.dp
        )
        // Falls back to white when the args give no background colour.
        val backgroundColor = bundledArgs?.buzzUIParams?.backgroundColour?.let { Color(it) } ?: Color.White
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .background(backgroundColor)
                .pullRefresh(pullRefreshState)
        ) {
            // The header counts as visible only when the title flag is exactly true and a header
            // item exists.
            val isHeaderVisible = remember {
                derivedStateOf { feedViewModel.isToolbarTitleEnabled() == true && currentItem != null }
            }.value
            Column(modifier = Modifier.fillMaxSize()) {
                val item = currentItem
                // The toolbar is drawn only while a header item exists. Its callbacks start login,
                // open the analytics viewer, initialise context gating, and pop this fragment.
                if (item != null) {
                    viewProvider.getBuzzToolbar(
                        listState,
                        item,
                        isHeaderVisible,
                        feedViewModel.pageState,
                        bundledArgs?.buzzUIParams,
                        showWishListNotificationDot.value,
                        { requireLogin() },
                        { showAnalyticsViewer.value = true },
                        { contextInitializer.initialize(requireActivity()) },
                        { FragmentUtils.popSingle(context) }
                    )
                }
                // Lets a fling move at most one item away from where it started
                val flingBehavior = rememberSnapperFlingBehavior(
                    lazyListState = listState,
                    snapOffsetForItem = SnapOffsets.Start,
                    snapIndex = { _, startIndex, targetIndex ->
                        targetIndex.coerceIn(startIndex - 1, startIndex + 1)
                    }
                )
                // With the snapping above, a fling that starts at item 4 and aims for item 7 stops
                // at item 5, because the target is clamped to 3..5.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 8.dp),
                    flingBehavior = flingBehavior
                ) {
                    // Null entries, such as placeholders not yet loaded, render nothing. Every
                    // other item is rendered with its list index.
                    items(count = pagingItems.itemCount) { index ->
                        pagingItems[index]?.let { feedDepthHolder.render(index, it, Modifier) }
                    }
                }
            }
            // Drawn inside the Box after the list, so it sits on top of the list.
            LoadingViewKMP(pagingItems)
            PullRefreshIndicator(
                feedViewModel.observeRefreshing().value,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter)
            )
            // The viewer stays on screen until its close callback resets the flag.
            if (showAnalyticsViewer.value) {
                analyticsApi.AnalyticsViewerUi {
                    showAnalyticsViewer.value = false
                }
            }
        }
    }

    @Composable
    private fun BuzzLevelEvents(
        listState: () -> LazyListState,
        scrollingEventLogged: () -> MutableState<Boolean>
    ) {
        // Tracks the direction of the current scroll for the engagement event below.
        val directionalState = rememberDirectionalLazyListState(listState())
        TrackEngagementEvent(screenName, "gesture", "scroll", null, screenName) {
            // The scroll event is sent once per arming. It is armed again only when the
            // initial-load effect resets scrollingEventLogged.
            if (directionalState.scrollDirection != ScrollDirection.None && !scrollingEventLogged().value) {
                scrollingEventLogged().value = true
                buzzAnalytics.trackScroll(this, directionalState.scrollDirection.name)
            }
        }
        val pageType = feedViewModel.pageState
        // LevelX gets its own event name, Level1 derives the name from its pageType, and every
        // other state, including Level0, uses the discover name.
        val eventName = when {
            pageType == PageState.PageStateLevelX -> "lx_feed_page_load"
            pageType is PageState.PageStateLevel1 -> pageLoadEventName((feedViewModel.pageState as PageState.PageStateLevel1).pageType)
            else -> "discover_feed_page_load"
        }
        TrackImpressionEvent(eventName, "start_session") {
            LaunchedEffect(Unit) {
                // Stores the impression scope in analytics and restarts page tracking before
                // collecting feed call results.
                buzzAnalytics.pageImpressionScope = this@TrackImpressionEvent
                buzzAnalytics.startPageTracking()
                // The page's impression goes out with each feed call's result (the body of the
                // ImpressionApiCallCollector piece); a newer result cancels one still in progress.
                feedViewModel.observeApiCallAnalytics().collectLatest { apiCall ->
                    apiCall ?: return@collectLatest
                    buzzAnalytics.trackFeedImpression(this@TrackImpressionEvent, apiCall, bundledArgs?.deeplinkParams?.source)
                }
            }
        }
    }

    @Composable
    private fun TrackImpressionBasedSessionEvent() {
        // The remembered tracker is invoked at once through the trailing (). Its block adds the
        // impression params and then starts the session.
        rememberTrackSessionImpressionEventOnStart(screenName, "start_session", null, screenName) {
            buzzAnalytics.addImpressionParams(this)
            buzzAnalytics.startSession()
        }()
        // The first block stores the end scope in analytics and ends the session. The second
        // clears the exit reason and the session scope, so the next session starts without a stale
        // reason.
        rememberTrackSessionImpressionEventOnEnd(
            screenName,
            "end_session",
            null,
            screenName,
            {
                buzzAnalytics.endImpressionScope = this
                buzzAnalytics.endSession()
            },
            {
                feedViewModel.setExitReason(null)
                buzzAnalytics.sessionScope = null
            }
        )()
    }

    @Composable
    private fun rememberBuzzFeedPager(
        pagerKey: Boolean
    ): Flow<PagingData<PlaybackSession>> {
        // A new pager is created only when pagerKey flips (refresh flow or pull-to-refresh);
        // otherwise recomposition reuses the same flow. It is cached in a scope owned by this
        // pager, which is cancelled when the pager is replaced or leaves composition.
        val pagerScope = remember(pagerKey) { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
        DisposableEffect(pagerScope) { onDispose { pagerScope.cancel() } }
        return remember(pagerKey) {
            // feedPager() is called once per key value. The cachedIn flow lets recomposition and
            // collectors reuse the loaded pages instead of reloading them.
            buzzRepository.feedPager().flow.cachedIn(pagerScope)
        }
    }

    companion object {

        private const val BUNDLE_KEY_ARGS = "args"
        private const val BUNDLE_KEY_TAB_MODE = "tabMode"

        /**
         * Stores the args and the tab flag in the fragment's arguments. With the default false,
         * the fragment marks itself selected in onCreate.
         */
        fun newInstance(bundledArgs: BuzzFragmentArgs, isInTabMode: Boolean = false): BuzzFragment {
            return BuzzFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_KEY_ARGS, bundledArgs)
                    putBoolean(BUNDLE_KEY_TAB_MODE, isInTabMode)
                }
            }
        }
    }

    override fun onTabSelected(isVisible: Boolean) {
        super.onTabSelected(isVisible)

        // Becoming visible restarts page tracking and the session and opens a new tab helper.
        // Hiding records "tab_change" as the exit reason, ends the session, and exits the helper
        // with that same source.
        if (isVisible) {
            buzzAnalytics.startPageTracking()
            buzzAnalytics.startSession()
            trackTabOpened("tab_change")
        } else {
            feedViewModel.setExitReason("tab_change")
            buzzAnalytics.endSession()
            reportTabSource("tab_change")
        }
        lifeCycleFlow.value = if (isVisible) LifeCycleEvent.ON_RESUME else LifeCycleEvent.ON_PAUSE
    }

    override fun onFocusChanged(isVisible: Boolean) {
        // Regaining focus clears view-model state before refreshing. The status bar update is
        // posted to the view's queue, so it runs later on the main thread, and it is skipped when
        // there is no view.
        if (isVisible) {
            feedViewModel.clearState()
            buzzAnalytics.startSession()
            feedViewModel.refresh()
            lifeCycleFlow.value = LifeCycleEvent.ON_RESUME
            view?.post {
                updateStatusBarColor(this)
            }
            playbackSession.reset()
        } else {
            buzzAnalytics.endSession()
            lifeCycleFlow.value = LifeCycleEvent.ON_PAUSE
            playbackSession.onStop()
        }
    }

    private fun updateStatusBarColor(fragment: BuzzFragment) {
        // Only LevelX pages vary the colour. There it is white once the offset passes the 48 dp
        // threshold and black before that; for example, an offset of 200 px against a threshold of
        // 144 px gives white. Every other state gives white.
        val targetColor = if (fragment.feedViewModel.pageState == PageState.PageStateLevelX) {
            if ((fragment.scrollOffset.value ?: 0f) > (fragment.headerScrollThreshold ?: 0f)) Color.White else Color.Black
        } else {
            Color.White
        }
        fragment.applyStatusBarColor(targetColor)
    }

    /**
     * A status bar colour in the args overrides the computed one. Light status-bar icons are
     * requested only when there is no override and the computed colour is white. So LevelX at
     * offset 0 gives black with light appearance off.
     */
    private fun applyStatusBarColor(colorValue: Color = Color.White) {
        // Returns without change when the fragment is not attached to an activity.
        val window = activity?.window ?: return
        val finalColor = bundledArgs?.buzzUIParams?.statusBarColor?.let {
            Color(it).toArgb()
        } ?: colorValue.toArgb()
        window.statusBarColor = finalColor
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        val isLightStatusBar = bundledArgs?.buzzUIParams?.statusBarColor == null && colorValue == Color.White
        insetsController.isAppearanceLightStatusBars = isLightStatusBar
    }
}
