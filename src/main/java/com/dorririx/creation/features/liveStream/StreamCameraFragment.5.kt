package com.dorririx.creation.features.liveStream

import analytics.AnalyticsManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import cohost.getGridAspectRatio
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.extentions.hide
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.PathParser
import com.dorririx.creation.R
import com.dorririx.creation.creationactions.CreationOptionsView
import com.dorririx.creation.features.liveStream.ama.AMAView
import com.dorririx.creation.features.liveStream.liveui.LiveItemView
import com.dorririx.creation.features.liveStream.view.AvTextureView
import com.dorririx.creation.features.liveStream.view.CreationSideBarMenu
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.liveStream.view.SideBarItems
import com.dorririx.creation.features.utils.LiveStreamUserResolver
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridItem
import gridswap.SwapButtonClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livegrid.LiveGridAdapter
import media.MediaSelector
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.get
import render.RenderConfig
import shapes.ShapesRepository
import theme.GlobalTheme

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener, LiveStreamListener,
    AndroidScopeComponent {

    /**
     * No-op implementations of every RenderCallback method, so a subclass overrides only the
     * callbacks it needs.
     */
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderCreated(config: RenderConfig?) {}
        override fun onRenderStarted() {}
        override fun onRenderStopped() {}
        override fun onRenderReleased(config: RenderConfig?) {}
        override fun onRenderPrepared(config: RenderConfig?) {}
        override fun onRenderUpdated(config: RenderConfig?) {}
        override fun onFrameRendered(config: RenderConfig?, timestamp: Long) {}
        override fun onRenderTimestamp(config: RenderConfig?, timestampUs: Long) {}
        override fun onRenderError(config: RenderConfig?, error: Boolean) {}
    }


    /**
     * Host mode decides whether swapping is enabled, whether the own entry is added, the adapter's
     * second argument and whether the comment adapter is enabled.
     */
    private var isHostMode: Boolean = false

    /**
     * These lazy lookups call requireView(), so they throw IllegalStateException if first read
     * before the view exists.
     */
    private val badInternetView: BadInternetView by lazy { requireView().findViewById(R.id.ama_manager) }

    private val overlayView: View by lazy { requireView().findViewById(R.id.blank_view_2) }
    private val dummyBackIcon: IconUnitView by lazy { requireView().findViewById(R.id.dummyBackIcon) }

    private var streamInitModel: StreamInitModel? = null

    private val creationOptionsView: CreationOptionsView by lazy { requireView().findViewById(R.id.techView) }
    private val touchOverlay: View by lazy {
        requireView().findViewById(R.id.creationSideMenuBarClickListener)
    }
    private val composeContainer: ComposeView by lazy { requireView().findViewById(R.id.composeView) }
    private val contentContainer: ViewGroup by lazy { requireView().findViewById(R.id.contentContainer) }

    private lateinit var liveGridAdapter: LiveGridAdapter
    private val creationStreamVM: CreationStreamVM by lazy { scope.get() }

    private val amaView: AMAView by lazy { requireView().findViewById(R.id.ama_view) }

    private val analyticsManager: AnalyticsManager by lazy { scope.get() }
    private val avMediaDataProvider: MediaSelector by lazy { scope.get() }


    private fun hideLiveViews() {
        liveStreamActiveViewGroup.hide()
        preLiveStreamViewGroup.hide()
        creationOptionsView.hide()
        creationToolbar?.setToolbarVisible(false)
        setDebugViewsVisible(false)
    }


    private fun startLiveStream() {
        // An IllegalStateException from starting the stream is reported rather than thrown; with
        // no streamInitModel nothing starts at all.
        try {
            streamInitModel?.let {
                onScaleDownChanged(true)
                creationStreamVM.getLogger()?.logViewersList()
                navigator.startStream(it, streamListener.streamStartListener)
            }
        } catch (e: IllegalStateException) {
            crashReportingManager.report(e)
        }

    }


    private fun stopLogging() {
        creationStreamVM.getLogger()?.logAddHost()
    }


    private fun initGridView() {
        liveGridLayout.setAspectRatio(getGridAspectRatio(coHostSource))
        // The own stream entry (or a placeholder, id -1) gets the camera texture view, every other id a remote item view
        val viewGenerator: (Int?) -> LiveGridItem = { integer ->
            val ownId = streamInitModel?.let { LiveStreamUserResolver.resolve(it, coHostSource) }?.id
            if (integer != -1 && integer != ownId) {
                LiveItemView(requireContext()).apply {
                    setThreeDotClickListener(streamListener.threeDotClickListener)
                }
            } else {
                val avTextureLayout = AvTextureView(requireContext())
                avTextureLayout.setTextureViewController(renderFragment)
                avTextureLayout.setThreeDotClickListener(streamListener.threeDotClickListener)
                setupAVView(avTextureLayout)
                avTextureLayout.setupSizeChangeListener(streamListener.sizeChangeListener)
                avTextureLayout
            }
        }
        // The adapter must be set on the grid before initGridObservers() starts submitting lists
        // to it.
        liveGridAdapter =
            LiveGridAdapter(viewGenerator, if (isHostMode) 1 else 2)
        liveGridLayout.setNeedPresenter(false)
        liveGridLayout.setAdapter(liveGridAdapter)
        if (isHostMode) {
            liveGridLayout.setSwapButtonClickListener(object : SwapButtonClickListener {
                override fun onSwap(position1: Int, position2: Int) {
                    // The swap runs on the IO dispatcher, so the repository call stays off the
                    // main thread.
                    lifecycleScope.launch(Dispatchers.IO) {
                        liveCoHostRepo.swapItems(position1, position2)
                    }
                }
            })
        }
        // Observers start before the own entry is added, so that entry reaches the grid through
        // the hosts flow.
        initGridObservers()
        if (isHostMode) {

            addOwnEntry(false)
        }
        liveGridLayout.visible()
    }


    private fun inflatePreLiveFragment() {
        // Without a render fragment the actions view is left unconfigured and PreLiveFragment is
        // not shown.
        val footer = renderFragment ?: return
        with(actionsView) {
            showEffectIcon(streamListener.effectIconListener)
            setFrontCameraFlipListener {
                // A true flag rebuilds the side bar items with the current mirroring state; false
                // clears the side bar.
                if (it) {
                    creationActionsFlow.setItems(
                        SideBarItems.create(
                            resourceProvider,
                            liveStreamCallback.isFrontCameraMirrored
                        )
                    )
                } else {
                    creationActionsFlow.setItems(emptyList())
                }
            }
            setParentFragment(footer)
            shapesRepository = vibeCreatorScope.get<ShapesRepository>()
            pathParser = vibeCreatorScope.get<PathParser>()
            widgetScope = this@StreamCameraFragment.widgetScope
        }
        showChildFragment(PreLiveFragment.newInstance())
    }


    private fun setupLiveMode() {
        setCameraMode(CameraMode.MODE_LIVE)
        setCameraControls(cameraActionListener?.cameraControls)
        cameraActionListener?.prepareForLive()
        applyLiveState(0)
        LiveStreamUtils.getLiveTitle()?.let {
            updateProfileText(it)
        }
        hideBadgeIfDisabled()
        configureViews()
        initViewModelObservers()

        comment_view.setAdapterEnabled(isHostMode)
        comment_view.viewListener = streamListener.commentViewListener
        comment_view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The comment view takes a quarter of the screen height, e.g. 2400 px gives 600 px.
        comment_view.layoutParams.height =
            (DimensionUtils.screenHeight() * 0.25).toInt()
    }

    private fun hideBadgeIfDisabled() {
        if (!CreationConfig.getCreationConfig().getLiveConfig().isBadgeEnabled()) {
            overlayTextLayout.visibility = View.INVISIBLE
        }
    }

    private fun initGridObservers() {
        // Collection runs on Default and only the list submission moves to Main, where the
        // adapter's views are touched.
        lifecycleScope.launch(Dispatchers.Default) {
            var tmpIncrement = -1L
            var localModel: Any? = null
            // With debounce(400) a burst of host updates less than 400 ms apart reaches the
            // adapter as its last list only.
            liveCoHostRepo.getHostsFlow()
                .debounce(400)
                .collect { hosts ->
                    tmpIncrement++
                    localModel = hosts
                    withContext(Dispatchers.Main) {
                        liveGridAdapter.submitList(hosts)
                    }
                }
        }
    }

    private fun initRemoteEventObservers() {
        lifecycleScope.launch {
            // collectLatest cancels handling of an event that is still suspended when a newer one
            // arrives; if the flow is null nothing is collected.
            creationStreamVM.getRemoteDataFlow()?.collectLatest { event ->
                creationStreamVM.handleRemoteEvent(event)
            }
        }
    }

    private fun initCreationOptionMenu() {
        val sideMenuActiveState = mutableStateOf(false)
        touchOverlay.setOnTouchListener { _, _ ->
            sideMenuActiveState.value = !sideMenuActiveState.value
            // Returning false leaves the touch unconsumed, so it still reaches the views
            // underneath.
            false
        }
        composeContainer.setContent {
            Box(Modifier.fillMaxSize()) {
                CreationSideBarMenu(
                    creationActionsFlow,
                    sideMenuActiveState,
                    creationStreamVM,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = GlobalTheme.topbarSize)
                        .onGloballyPositioned { coordinates ->
                            touchOverlay.layoutParams = touchOverlay.layoutParams.apply {
                                width = coordinates.size.width
                            }
                        }
                )
            }
        }
    }
}
