/*
 * Hosts the canvas viewing screen as a fragment whose layout holds a ComposeView. setContent fills
 * that view with a themed tree: the viewing card with up to four participant surfaces, an
 * add-sticky button and banner ad, a sticky-note creation overlay, and start and end impression
 * trackers. Lifecycle callbacks drive the shared state. Each one pushes a LifeCycleEvent into
 * lifeCycleFlow, which the theme receives. onStart initializes the view model and starts
 * keyboard-height watching, and onStop releases both. The pause, stop and back callbacks write
 * timing, zoom and entry/exit source params into the analytics session event. onViewCreated must
 * run before onStart, because it assigns the keyboard height provider that onStart uses.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.dorririx.common.utils.AnalyticsSession
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.common.utils.KeyboardPopupWindow
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libBaseUi.koin.closestScope
import com.dorririx.libWebApi.ExternalParams
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_common_api.data.NameInfo
import com.dorririx.lib_vibe_common_api.data.VibeState
import com.dorririx.lib_vibe_common_api.vibeSettings
import com.dorririx.lib_vibe_ui.LocalCanvasComponents
import com.dorririx.lib_vibe_ui.R
import com.dorririx.lib_vibe_ui.ads.BannerAdComposable
import com.dorririx.lib_vibe_ui.analytics.TrackImpressionEventOnEnd
import com.dorririx.lib_vibe_ui.avContainer.getAvContainerData
import com.dorririx.lib_vibe_ui.composables.VibeCanvasShapeProvider
import com.dorririx.lib_vibe_ui.composables.VibeCard
import com.dorririx.lib_vibe_ui.customViews.CreateWidgetsView
import com.dorririx.lib_vibe_ui.kmp.activityBoard.ActivityZoneStandalone
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.addParam
import com.dorririx.lib_vibe_ui.kmp.ui.DorririxTheme
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.VibeTapGestureUtil
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import com.dorririx.lib_vibe_ui.statusIcons.statusIconBar
import com.dorririx.lib_vibe_ui.sticky.view.StickyCreationComposable
import app.state2.Result2
import analytics.core.EventDao
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import app.creation.LottieUrlMap
import vibe.canvas.CanvasScreen

class VibeFragment : BaseFragment(), AndroidScopeComponent {

    companion object {
        /**
         * Builds the fragment and links its Koin scope to parentScope, so lookups this scope
         * cannot satisfy fall back to the parent scope.
         */
        fun newInstance(parentScope: Scope): VibeFragment {
            return VibeFragment().apply {
                scope.linkTo(parentScope)
            }
        }
    }

    override val scope: Scope
        by closestScope()

    /**
     * Injected lazily through Koin; every composable and lifecycle callback below reads this same
     * instance.
     */
    internal val viewModel: CanvasScreen by inject()

    internal val shapeProvider by lazy {
        VibeCanvasShapeProvider()
    }

    /**
     * Snapshot state handed to the sticky creation composable, so a change to it recomposes that
     * overlay.
     */
    internal val availableStickyCount = mutableStateOf(0)
    /**
     * lateinit: it is assigned in onViewCreated and used by onStart and onStop, and reading it
     * before assignment throws.
     */
    private lateinit var keyboardHeightProvider: KeyboardPopupWindow
    private val keyboardHeightObserver by lazy {
        KeyboardHeightObserver(this)
    }
    private val stickyEventHandler: EventDao by inject()
    private val gestureUtil: VibeTapGestureUtil by lazy {
        VibeTapGestureUtil()
    }
    private val viewSize = mutableStateOf(IntSize.Zero)
    /**
     * Analytics helper built on the view model; it holds the session id, the open, load and live
     * start times and the entry/exit sources read throughout this class.
     */
    internal val vibeAnalyticsLogger by lazy {
        VibeAnalytics(vibeFragmentViewModel = viewModel)
    }
    private val lottieExt by lazy {
        LottieUrlMap()
    }
    private val inputConnectionHandler: InputConnectionHandler by inject()
    private val appConfig: VibeState by inject()

    /**
     * Built on first use; the impression trackers read its sticky count for the Available_sticky
     * param.
     */
    private val activityZoneStandalone by lazy {
        ActivityZoneStandalone(gestureUtil, viewModel, vibeAnalyticsLogger, lottieExt)
    }

    /**
     * Starts at ON_CREATE. Callbacks push events with tryEmit, which on a MutableStateFlow always
     * succeeds and keeps only the latest value, so an event equal to the current one does not
     * reach collectors again.
     */
    private val lifeCycleFlow by lazy { MutableStateFlow(LifeCycleEvent.ON_CREATE) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityUiFlag(1)
        // When the fragment is recreated from saved state, it removes itself and any fragments
        // above it instead of rebuilding, and returns before the analytics params are read.
        if (savedInstanceState != null) {
            removeCurrentFragmentAndFragmentsOnTop(requireActivity())
            return
        }

        // Reads the parcelable stored under "analyticsParams"; if the arguments or the entry are
        // missing, null is passed on as the external params map.
        val params = arguments?.getParcelable<ExternalParams>("analyticsParams")
        vibeAnalyticsLogger.setExternalParams(params?.map)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; setContent, called from onViewCreated,
        // fills the ComposeView inside it.
        return inflater.inflate(R.layout.vibe_fragment, container, false)
    }


    /**
     * Paints the status bar white; nothing happens once the fragment is detached, since activity
     * is then null.
     */
    private fun applyStatusBarColor() {
        activity?.window?.setStatusBarColor(Color.White.toArgb())
    }

    private fun setContent(view: View) {
        (view.requireViewById<ComposeView>(R.id.vibes_compose_view)).apply {
            // Ties the composition to the view lifecycle rather than the fragment's, so it is
            // disposed together with the view.
            setViewTreeLifecycleOwner(viewLifecycleOwner)
            setContent {
                // Runs once when the composition first enters; onViewCreated also re-applies the
                // colour each time the view resumes.
                LaunchedEffect(Unit) {
                    applyStatusBarColor()
                }
                // The theme receives the sticky event handler, the analytics tracker and
                // lifeCycleFlow, so composables inside it see lifecycle events.
                DorririxTheme(
                    stickyEventHandler,
                    vibeAnalyticsLogger.eventTracker(),
                    lifeCycleFlow
                ) {
                    // These flags live as long as the composition. The add-sticky button sets
                    // isStickyCreationVisible, and the hide callback is passed the same state.
                    // VibeViewingZone writes isAvVisible when an AV picture is present.
                    val isStickyCreationVisible = remember { mutableStateOf(false) }
                    val gifUrl = remember { mutableStateOf<String?>(null) }
                    val isAvVisible = remember { mutableStateOf(false) }
                    // Box draws its children in order, so the sticky creation overlay added later
                    // sits above the viewing card and the bottom controls.
                    Box(Modifier.fillMaxSize()) {
                        TriggerVideoStartImpression()
                        VibeViewingZone(
                            isStickyCreationVisible = isStickyCreationVisible.value,
                            isAvVisible = isAvVisible,
                            setProfileVisible = { },
                            onShareClick = { }
                        )
                        BottomCanvasView(
                            onAddStickyCtaCLick = { isStickyCreationVisible.value = true },
                            isStickyCreationVisible = isStickyCreationVisible.value
                        )
                        if (isStickyCreationVisible.value) {
                            // The returned lambda serves as the close callback and is also run
                            // after a note is saved through the analytics object, so saving and
                            // dismissing both end with it.
                            val hide = ClearGifAndHideSticky(gifUrl, isStickyCreationVisible)
                            StickyCreationComposable(
                                gifUrl, { viewModel.analytics?.saveStickyNote(it); hide() }, hide, { }, { _, _ -> },
                                availableStickyCount.value, viewModel.analytics, false, { }, null, null, inputConnectionHandler
                            )
                        }
                        TriggerVideoEndImpression()
                    }
                }
            }
        }
    }

    /**
     * Bottom-right controls. The add-sticky button appears only for an active canvas, while the
     * multicast observer and the banner ad always compose.
     */
    @Composable
    private fun BottomCanvasView(
        onAddStickyCtaCLick: () -> Unit,
        isStickyCreationVisible: Boolean
    ) {
        val canvasStateFlags = viewModel.statusProvider
        Box(Modifier.fillMaxSize()) {
            // Destructured state: the observer receives only the setter, while the value drives
            // the button's bottom padding and is passed to the banner ad.
            val (isRequestToJoinEnabled, setRequestToJoinEnabled) = remember { mutableStateOf(false) }
            viewModel.controlsState
            // Menu items are shown only for an active canvas
            if (canvasStateFlags.isActive()) {
                viewModel.controlsState
                // Lifts the button by 30.dp over 800 ms while request-to-join is enabled and
                // animates back to 0 when it is not.
                val bottomPadding by animateDpAsState(
                    if (isRequestToJoinEnabled) 30.dp else 0.dp,
                    tween(800)
                )
                val creationToolTipNeedToShow = StickyCreationToolTipNeeded()
                // Fades the button in over 800 ms when sticky creation closes. The exit uses a
                // zero-length tween, so the button vanishes at once when the overlay opens.
                AnimatedVisibility(
                    visible = !isStickyCreationVisible,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(bottom = bottomPadding),
                    enter = fadeIn(tween(800)),
                    exit = fadeOut(tween(0))
                ) {
                    Column {
                        StickyToolTipComposable(creationToolTipNeedToShow)
                        // Padding placed before shadow and background leaves a 32.dp outer margin
                        // that is not clickable. The padding after the click handler sits inside
                        // the black pill and enlarges the tap area.
                        Text(
                            text = stringResource(com.dorririx.common.R.string.add_sticky),
                            modifier = Modifier
                                .padding(end = 32.dp, bottom = 32.dp)
                                .shadow(2.dp, RoundedCornerShape(100.dp))
                                .background(Color.Black, RoundedCornerShape(100.dp))
                                .rippleFreeClickable { onAddStickyCtaCLick() }
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            color = Color.White,
                            style = SoraTypography.headingTypography.button
                        )
                    }
                }
            }
            ObserveMulticastInvitation(setRequestToJoinEnabled)
            viewModel.renderState
            // The ad gets the same request-to-join flag that lifts the button.
            BannerAdComposable(viewModel, isRequestToJoinEnabled, vibeAnalyticsLogger)
        }
    }

    /**
     * Returns at once when no loading state is given; key restarts its body whenever a different
     * state value is passed.
     */
    @Composable
    private fun LoadingComponent(loadingStates: Result2<*>?, onclick: () -> Unit) {
        loadingStates ?: return
        key(loadingStates) {
            viewModel.controlsState
        }
    }

    @Composable
    private fun LoadingZone() {
        viewModel.controlsState
        // The scope belongs to this composition, so a launched initialize call is cancelled if the
        // zone leaves the composition.
        val coroutineScope = rememberCoroutineScope()
        LoadingComponent(null) {
            coroutineScope.launch {
                viewModel.initialize()
            }
        }
    }

    @Composable
    private fun StickyCreationToolTipNeeded(): Boolean {
        viewModel.controlsState
        return false
    }

    @Composable
    private fun ColumnScope.StickyToolTipComposable(creationToolTipNeedToShow: Boolean) {
        // Each direction offsets by the tooltip's full height ({ it }), so it slides up from below
        // over 2400 ms and back down over 400 ms.
        AnimatedVisibility(
            visible = creationToolTipNeedToShow,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            enter = slideInVertically(tween(2400)) { it },
            exit = slideOutVertically(tween(400)) { it }
        ) {
            // Being inside AnimatedVisibility, this impression tracker composes only while the
            // tooltip is shown, tagged with the current session id.
            TrackImpressionEvent(
                "Vibes",
                "creation_nudge",
                vibeAnalyticsLogger.sessionId(),
                "activity_board"
            ) {
                Box(Modifier.align(Alignment.CenterHorizontally))
            }
        }
    }

    /**
     * Sends the "Video_ended" impression; params are added only when a live start time has been
     * recorded.
     */
    @Composable
    private fun TriggerVideoEndImpression() {
        viewModel.renderState
        val triggerVideoEndFlow: Boolean? = null
        TrackImpressionEventOnEnd(
            context = "Video_ended",
            sessionId = vibeAnalyticsLogger.sessionId(),
            source = "Vibes",
        ) {
            if (vibeAnalyticsLogger.liveStartTime() > 0L) {
                val currentTimeMillis = System.currentTimeMillis()
                // Elapsed milliseconds since live start: a start at 1_000 and now at 61_000 give
                // Duration "60000".
                val duration = currentTimeMillis - vibeAnalyticsLogger.liveStartTime()
                addParam("Vibe_sessionID", vibeAnalyticsLogger.sessionId())
                // The sticky count comes from the activity zone, not from availableStickyCount.
                addParam("Available_sticky", activityZoneStandalone.stickyCount().value.toString())
                addParam("Duration", duration.toString())
                viewModel.renderState
                if (triggerVideoEndFlow == true) {
                    addParam("end_time", currentTimeMillis.toString())
                }
            }
        }
    }

    @Composable
    private fun TriggerVideoStartImpression() {
        // Composes only while the status provider reports ready, so "Video_started" is never
        // tracked before that.
        if (viewModel.statusProvider.isReady()) {
            viewModel.controlsState
            TrackImpressionEvent(
                context = "Video_started",
                sessionId = vibeAnalyticsLogger.sessionId(),
                source = "Vibes",
            ) {
                // Stamps live start only on the first run. Later runs keep that value, which
                // onPause and the end impression use for watch time.
                if (vibeAnalyticsLogger.liveStartTime() <= 0L) {
                    vibeAnalyticsLogger.setLiveStartTime(System.currentTimeMillis())
                }
                viewModel.renderState
                val loadStartTime = vibeAnalyticsLogger.canvasLoadTime()
                // Load_time is now minus the canvas load time, or the literal string "null" when
                // no load time is set (0 or below).
                if (loadStartTime > 0L) {
                    addParam("Load_time", getElapsedTime(loadStartTime).toString())
                } else {
                    addParam("Load_time", "null")
                }
                // The params builder (this) and the sticky count string are passed so the helper
                // can add its own start params.
                vibeAnalyticsLogger.addVideoStartParams(
                    this,
                    activityZoneStandalone.stickyCount().value.toString()
                )
            }
        }
    }

    /**
     * The main card. Its first content lambda holds the loading zone and the zone content; the
     * second lays out participant surfaces, widgets and the status icon bar.
     */
    @Composable
    private fun VibeViewingZone(
        isStickyCreationVisible: Boolean,
        isAvVisible: MutableState<Boolean>,
        setProfileVisible: (Boolean) -> Unit,
        onShareClick: () -> Unit,
    ) {
        val coroutineScope = rememberCoroutineScope()
        // Card height fraction is 0.5 while an AV picture is present and 1 otherwise. Reading
        // isAvVisible inside derivedStateOf keeps it current when the second lambda flips the
        // flag.
        val vibeCardHeight by remember { derivedStateOf { if (isAvVisible.value) 0.5f else 1f } }
        val vibeCardColor by derivedStateOf {
            if (isStickyCreationVisible) Color.Transparent else Color.Black
        }
        val showMuteVolumeUpUI by remember { derivedStateOf { mutableStateOf(false) } }
        // Both flags are computed once. The icon starts visible when the mute tooltip was already
        // shown and volume is 0; the tooltip starts visible when it was not shown yet and volume
        // is 0. At any non-zero volume both start false.
        val isMuteIconVisible = remember {
            mutableStateOf(vibeSettings().isMuteToolTipShown() && vibeSettings().volume() == 0f)
        }
        val isMuteToolTipVisible = remember {
            mutableStateOf(!vibeSettings().isMuteToolTipShown() && vibeSettings().volume() == 0f)
        }
        viewModel.controlsState
        val muted = false
        // Null when there is no loading indicator provider or indicator, in which case a null
        // state goes to the card.
        val cardVisibleFlow = viewModel.loadingIndicatorProvider?.loadingIndicator?.getIndicatorVisibility()
        val cardVisibleState = cardVisibleFlow?.collectAsState()

        // The gradient runs from the bottom-left corner to the top-right, since infinite offsets
        // resolve to the drawing bounds. With stops spaced evenly at 0, 1/3, 2/3 and 1, only the
        // last third blends into vibeCardColor, which is transparent while sticky creation is
        // open.
        VibeCard(
            Modifier
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color.Transparent,
                            Color.Transparent,
                            Color.Transparent,
                            vibeCardColor
                        ),
                        Offset(0f, Float.POSITIVE_INFINITY),
                        Offset(Float.POSITIVE_INFINITY, 0f)
                    )
                )
                .rippleFreeClickable { },
            {
                // The loading zone is left out while sticky creation is open.
                if (!isStickyCreationVisible) {
                    LoadingZone()
                }
                VibeViewingZoneContent(isStickyCreationVisible, this@VibeFragment)()
            },
            {
                // Filled by HostMetaStateListDataProvider from the view model analytics; the
                // remembered list survives recomposition.
                val hostMetaList = remember { mutableStateListOf<NameInfo>() }
                HostMetaStateListDataProvider(viewModel.analytics, hostMetaList)
                // This lambda recomposes whenever the canvas list flow emits.
                val components = viewModel.canvasList.canvasViewModelsFlow.collectAsState().value
                var firstSlot: (@Composable () -> Unit)? = null
                var secondSlot: (@Composable () -> Unit)? = null
                var thirdSlot: (@Composable () -> Unit)? = null
                var fourthSlot: (@Composable () -> Unit)? = null
                val avData = getAvContainerData(components, shapeProvider)
                // Written during composition; once it becomes true, vibeCardHeight becomes 0.5.
                isAvVisible.value = avData.pictureContent != null
                // Only components whose config asks for HiddenVibeView become participants;
                // indexes 0 to 3 map to the four surface composables in order.
                val participants = components?.filter {
                    it.getConfig().viewRequirement == VibeState.HiddenVibeView
                }
                // Only the first four participants get a slot
                participants?.forEachIndexed { index, component ->
                    when (index) {
                        0 -> firstSlot = { CanvasSurfaceOneContent(component, this@VibeFragment)() }
                        1 -> secondSlot = { CanvasSurfaceTwoContent(component, this@VibeFragment)() }
                        2 -> thirdSlot = { CanvasSurfaceThreeContent(component, this@VibeFragment)() }
                        3 -> fourthSlot = { CanvasSurfaceFourContent(component, this@VibeFragment)() }
                    }
                }
                // With no component list yet, the lambda ends here, so no surfaces, widgets or
                // status icon bar are drawn.
                if (components == null) return@VibeCard
                // The AV component is not counted as a canvas component
                var componentCount = components.size
                if (avData.pictureContent != null) {
                    componentCount--
                }
                if (firstSlot != null) {
                    LaunchedEffect(Unit) {
                        if (muted) {
                            isMuteToolTipVisible.value = showMuteVolumeUpUI.value
                        }
                    }
                }
                // Exposes the participant list to descendant surfaces, falling back to the full
                // list when participants is null.
                CompositionLocalProvider(LocalCanvasComponents provides { participants ?: components }) {
                    // All surfaces share one Box, so a later slot draws over an earlier one where
                    // they overlap.
                    Box(Modifier.fillMaxSize()) {
                        firstSlot?.invoke()
                        secondSlot?.invoke()
                        thirdSlot?.invoke()
                        fourthSlot?.invoke()
                    }
                }
                WidgetComposable(isStickyCreationVisible)
                // The status icons receive the mute icon flag computed above and sit with 12.dp
                // side and 8.dp top padding.
                statusIconBar(
                    viewModel,
                    vibeAnalyticsLogger,
                    isStickyCreationVisible,
                    isMuteIconVisible,
                    onShareClick,
                    Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp)
                )
            },
            vibeCardHeight,
            cardVisibleState
        )
    }

    /**
     * Creator widgets appear only when sticky creation is closed and the creator widget setting is
     * enabled.
     */
    @Composable
    private fun WidgetComposable(isStickyCreationVisible: Boolean) {
        if (!isStickyCreationVisible) {
            if (!vibeSettings().isCreatorWidgetEnabled()) return
            viewModel.renderState
            Box(Modifier.fillMaxSize()) {
                CreateWidgetsView(viewModel.analytics, vibeAnalyticsLogger)
            }
        }
    }

    @Composable
    fun BoxScope.ObserveMulticastInvitation(setRequestToJoinEnabled: (Boolean) -> Unit) {
        viewModel.renderState
        setRequestToJoinEnabled(false)
    }

    /**
     * Milliseconds from startTime to now by the wall clock; a start in the future gives a negative
     * value.
     */
    private fun getElapsedTime(startTime: Long): Long {
        return System.currentTimeMillis() - startTime
    }

    /**
     * Linear scan that returns the first entry whose position matches, or null for a null list or
     * no match.
     */
    private fun findHostMetaAt(
        hostMetaList: SnapshotStateList<NameInfo>?,
        position: Int
    ): NameInfo? {
        if (hostMetaList == null) return null
        hostMetaList.forEach { meta ->
            if (meta.position == position) {
                return meta
            }
        }
        return null
    }

    /**
     * Pushes ON_PAUSE before writing session params and calls super last.
     */
    override fun onPause() {
        lifeCycleFlow.run {
            tryEmit(LifeCycleEvent.ON_PAUSE)
        }
        // Every write goes through sessionEvent() and is skipped when no session event exists.
        vibeAnalyticsLogger.sessionEvent()?.let {
            it.putEventParam("Vibe_sessionID", vibeAnalyticsLogger.sessionId())
        }

        // live_seen is the string "true" once a live start time has been stamped, otherwise
        // "false".
        vibeAnalyticsLogger.sessionEvent()?.let {
            it.putEventParam(
                "live_seen",
                "${if (vibeAnalyticsLogger.liveStartTime() > 0L) true else false}"
            )
        }
        if (vibeAnalyticsLogger.liveStartTime() > 0L) {
            val watchTime =
                "${System.currentTimeMillis() - vibeAnalyticsLogger.liveStartTime()}"
            // Frame load time is the gap from canvas load to live start: a load at 10_000 and a
            // live start at 10_500 give "500".
            val frameLoadTime =
                "${vibeAnalyticsLogger.liveStartTime() - vibeAnalyticsLogger.canvasLoadTime()}"
            vibeAnalyticsLogger.sessionEvent()?.putEventParam(
                "frame_load_time",
                frameLoadTime
            )
            vibeAnalyticsLogger.sessionEvent()?.putEventParam(
                "live_watch_duration",
                watchTime
            )
        }

        viewModel.renderState

        // Load time runs from fragment open to canvas load: an open at 2_000 and a load at 3_200
        // give "1200". Without a load time, the string "null" is written.
        val loadingTime = if (vibeAnalyticsLogger.canvasLoadTime() > 0L) {
            "${vibeAnalyticsLogger.canvasLoadTime() - vibeAnalyticsLogger.openTime()}"
        } else {
            "null"
        }
        vibeAnalyticsLogger.sessionEvent()?.putEventParam("Load_time", loadingTime)
        super.onPause()
    }

    /**
     * Paired with onStop. Keyboard watching, keepScreenOn and view-model initialization start here
     * and are undone there.
     */
    override fun onStart() {
        super.onStart()
        lifeCycleFlow.run {
            tryEmit(LifeCycleEvent.ON_START)
        }
        viewModel.renderState

        // onStop sets the minimized flag, so a start that follows a stop is logged as a return
        // from minimize, with entry source and type "minimize".
        if (vibeAnalyticsLogger.isMinimized()) {
            vibeAnalyticsLogger.onMaximized()
            vibeAnalyticsLogger.setMinimized(false)
            vibeAnalyticsLogger.setEntrySource("minimize")
            vibeAnalyticsLogger.setEntryType("minimize")
        }
        vibeAnalyticsLogger.sessionEvent()?.putEventParam(
            "entry_source",
            vibeAnalyticsLogger.entrySource()
        )

        // Uses keyboardHeightProvider, which onViewCreated assigns before the first onStart.
        keyboardHeightProvider.showAndWatchLayout()
        view?.keepScreenOn = true

        // launchWhenStarted runs the block only while the lifecycle is at least STARTED and
        // suspends it otherwise.
        lifecycleScope.launchWhenStarted {
            viewModel.initialize()
        }
        viewModel.controlsState
    }

    override fun onStop() {
        // Marks the session minimized first, so the next onStart can tell it is a return.
        vibeAnalyticsLogger.setMinimized(true)

        // The zoom percentage is the current zoom level converted to a scale and stored as a
        // string.
        vibeAnalyticsLogger.setZoomPerc(
            ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value)
                .toString()
        )
        // Fills the exit source only when none is recorded yet. After a back press has set
        // "device_back", the following stop keeps it instead of writing "app_close".
        if (vibeAnalyticsLogger.exitSource().isNotEmpty()
                .not()
        ) vibeAnalyticsLogger.setExitSource("app_close")
        vibeAnalyticsLogger.sessionEvent()?.putEventParam(
            "entry_source",
            vibeAnalyticsLogger.entrySource()
        )
        vibeAnalyticsLogger.sessionEvent()?.putEventParam(
            "zoom_perc",
            vibeAnalyticsLogger.zoomPerc()
        )
        vibeAnalyticsLogger.sessionEvent()?.putEventParam(
            "exit_src",
            vibeAnalyticsLogger.exitSource()
        )

        keyboardHeightProvider.release()
        view?.keepScreenOn = false
        viewModel.controlsState
        // Release is launched in lifecycleScope and not awaited, so onStop returns before it
        // finishes.
        lifecycleScope.launch {
            viewModel.release()
        }
        super.onStop()
    }

    /**
     * Writes the same params as onStop, records "device_back" as exit source when none is set, and
     * then returns the base class result.
     */
    override fun onBackPressed(): Boolean {
        vibeAnalyticsLogger.setZoomPerc(
            ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value)
                .toString()
        )
        if (vibeAnalyticsLogger.exitSource().isNotEmpty()
                .not()
        ) vibeAnalyticsLogger.setExitSource("device_back")
        vibeAnalyticsLogger.sessionEvent()?.putEventParam(
            "entry_source",
            vibeAnalyticsLogger.entrySource()
        )
        vibeAnalyticsLogger.sessionEvent()?.putEventParam(
            "exit_src",
            vibeAnalyticsLogger.exitSource()
        )
        vibeAnalyticsLogger.sessionEvent()?.putEventParam(
            "zoom_perc",
            vibeAnalyticsLogger.zoomPerc()
        )
        return super.onBackPressed()
    }

    override fun closeFragment() {
        // Closes by sending a back press to the hosting activity; nothing happens when detached.
        activity?.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setContent runs before the keyboard provider is created, and both happen before onStart,
        // which uses the provider.
        setContent(view)
        keyboardHeightProvider = KeyboardPopupWindow(requireActivity(), keyboardHeightObserver)
        // Re-applies the white status bar each time the view reaches RESUMED; repeatOnLifecycle
        // cancels the block when the view drops below that state and restarts it on resume.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                applyStatusBarColor()
            }
        }
        viewModel.renderState
        // Reports visibility under the class simple name, "VibeFragment".
        AnalyticsSession.getInstance().sendFragmentVisibleEvent(VibeFragment::class.simpleName)
    }
}
