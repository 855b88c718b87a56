package com.dorririx.creation.features.liveStream

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import chat.ChatViewModel
import com.dorririx.common.extentions.gone
import com.dorririx.core.gifting.GiftAnimationModel
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.features.utils.getHostUser
import com.dorririx.creation.features.utils.toStreamIdModel
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.util.dialogs.EditTextDialog
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.PlayerState
import com.dorririx.lib_vibe_common_api.data.ViewRequest
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import giftanim.GiftAnimationView
import giftanim.ViewPlacer
import hostconfig.AvHostConfig
import hostconfig.HostEntry
import hostlist.HostItem
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import renderconfig.RenderConfig
import vibe.canvas.CanvasFactory
import vibecanvas.CountdownTimer
import vibecanvas.HostInfoProvider
import com.dorririx.lib_vibe_ui.VibeCanvas
import vibecanvas.ViewInfo

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener, LiveStreamListener, AndroidScopeComponent {

    private var collectJob: Job? = null
    private var coinFetchJob: Job? = null
    private var streamInitModel: StreamInitModel? = null
    private var isLiveStarted: Boolean = false
    private var cameraHelper: CountdownTimer? = null
    private var streamStatus = 0

    override val scope: Scope by fragmentScope()

    private var isHostMode = false

    private val chatViewModel: ChatViewModel by lazy { scope.get() }

    private val liveStreamActiveGroup: Group by lazy {
        requireView().findViewById(R.id.live_stream_active_group)
    }

    private val liveGridViewGradient: View by lazy {
        requireView().findViewById(R.id.live_grid_view_gradient)
    }

    private val widgetScope: WidgetScope by lazy { scope.get() }

    /**
     * No-op implementations of every render callback, so an anonymous subclass overrides only what
     * it needs; an empty subclass ignores all render events.
     */
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderStarted() {}
        override fun onRenderUpdated(config: RenderConfig) {}
        override fun onRenderReleased(config: RenderConfig) {}
        override fun onRenderConfigured(config: RenderConfig) {}
        override fun onRenderError(config: RenderConfig, error: Boolean) {}
        override fun onRenderTimestamp(config: RenderConfig, timestampUs: Long) {}
        override fun onRenderPrepared(config: RenderConfig) {}
        override fun onRenderStopped() {}
        override fun onFrameRendered(config: RenderConfig?, timestamp: Long) {}
    }

    /**
     * Builds one canvas per host and emits the whole list at once; items whose view settings
     * cannot be resolved are left out.
     */
    private fun createFactoryAndEmit(parsedList: List<HostEntry>, alraRex: AvHostConfig?) {
        val hostItems = parsedList.map { HostItem(it.userId, it.streamType) }.toMutableList()

        // -1 means no host is screen casting.
        val screenCastHostId = parsedList.firstOrNull { it.isScreenCasting }?.userId ?: -1

        if (alraRex != null) {
            // The AV host is appended last with stream type 3, which sends it to the player branch
            // below unless someone is screen casting.
            hostItems.add(HostItem(alraRex.hostId, 3))
        }

        val canvases = ArrayList<VibeCanvas>()
        hostItems.forEach { item ->
            val viewInfo = when {
                // The screen-casting host is shown with a fixed player state
                item.hostId == screenCastHostId -> ViewInfo(
                    null,
                    ViewRequest.Player(false, MutableStateFlow(PlayerState.Ready)),
                    scale = ViewScaleType.CROP
                )
                // Non-AV hosts always play the stream URL, and while any host screen casts, the AV
                // host does too.
                item.urlType != 3 || screenCastHostId != -1 -> ViewInfo(
                    streamInitModel?.playbackUrl,
                    ViewRequest.Url
                )
                // Remote AV host, drawn with its own aspect ratio and scale type
                else -> {
                    val request = ViewRequest.Player(isHostMode, streamingPlayerVM.playerState)
                    // A parsed entry can carry type 3 without an AV config; such items get no
                    // canvas.
                    if (alraRex == null) return@forEach
                    // An out-of-range scale index drops the item instead of throwing.
                    val scaleType = ViewScaleType.values().getOrNull(alraRex.scaleType) ?: return@forEach
                    // For example, a 720 × 1280 stream gives an aspect of 0.5625.
                    ViewInfo(
                        null,
                        request,
                        aspect = alraRex.width.toFloat() / alraRex.height,
                        scale = scaleType
                    )
                }
            }

            // Items with id -1 skip the co-host check and are drawn as the host.
            if (item.hostId != -1) {
                val hostUser = streamInitModel?.getHostUser(streamConfig)
                // With no resolvable host user, every item with a real id counts as a co-host.
                val isHostItem = hostUser != null && item.hostId == hostUser.userId
                if (!isHostItem) {
                    val canvas = createCoHostCanvas(viewInfo.request)
                    val coHostInfoProvider = vibeCreatorScope.get<HostInfoProvider>(named("vibe_coHost")) {
                        parametersOf(item, viewInfo)
                    }
                    val canvasFactory = vibeCreatorScope.get<CanvasFactory>(named("vibe_coHost")) {
                        parametersOf(coHostInfoProvider, canvas)
                    }
                    canvases.add(canvasFactory.create(coHostInfoProvider))
                    return@forEach
                }
            }

            // Without a render fragment, the host item gets no canvas.
            getRenderFragment()?.let { renderFragment ->
                val canvas = VibeCoHostController(renderFragment, requireContext())
                val hostInfoProvider = vibeCreatorScope.get<HostInfoProvider>(named("vibe_host")) {
                    parametersOf(item, viewInfo)
                }
                val canvasFactory = vibeCreatorScope.get<CanvasFactory>(named("vibe_host")) {
                    parametersOf(hostInfoProvider, canvas)
                }
                canvases.add(canvasFactory.create(hostInfoProvider))
            }
        }

        hostViewEmitter.emit(canvases)
    }

    private fun showEditTitleDialog() {
        // Showing the dialog after state is saved throws IllegalStateException; it is logged
        // instead of crashing.
        try {
            val title = LiveStreamUtils.getDefaultTitle()
            EditTextDialog.newInstance({ text -> setLiveTitleFromDialog(text) }, title).show(
                parentFragmentManager,
                EditTextDialog::class.java.name
            )
        } catch (e: IllegalStateException) {
            crashReportingManager.logException(e)
        }
    }

    private fun dispatchLikeReaction() {
        lifecycleScope.launch {
            reactionStreamView.showReaction(com.dorririx.common.R.drawable.ic_icon_heart_filled_36dp)
        }
    }

    /**
     * Returns null when the fragment is detached, otherwise Unit.
     */
    private suspend fun showGiftAnimation(giftAnimationModel: GiftAnimationModel) =
        withContext(Dispatchers.Main) {
            val context = context ?: return@withContext null
            giftAnimationView = GiftAnimationView(context)
            giftAnimationView?.setShowDetails(showGiftDetails)
            giftAnimationView?.let { animationView ->
                ViewPlacer.attach(view as ConstraintLayout, animationView)
                // Top padding is a third of the screen minus 10dp; on a 2400px-tall screen at
                // density 3 that is 800 − 30 = 770px.
                animationView.setPadding(
                    DimensionUtils.dpToPx(0f),
                    DimensionUtils.screenHeight() / 3 - DimensionUtils.dpToPx(10f),
                    DimensionUtils.dpToPx(0f),
                    DimensionUtils.dpToPx(0f)
                )
            }
            giftAnimationView?.let { animationView ->
                animationView.setGiftModel(giftAnimationModel)
                animationView.play()
            }
            if (giftAnimationView?.parent == view) {
                (view as ViewGroup).removeView(giftAnimationView)
            }
            Unit
        }

    @OptIn(DelicateCoroutinesApi::class)
    fun exitStream(
        exitSource: String? = null,
        moderatorId: String? = null,
        role: Int? = null
    ): Boolean {
        // Swaps in a no-op callback so render events arriving during teardown do nothing.
        getRenderFragment()?.setRenderCallback(object : RenderCallbackAdapter() {})
        reactionStreamView.clearReactions()
        liveGridLayout.clearViews()
        creationStreamVM.creationLogger?.logStreamExit(exitSource, isHostMode, moderatorId, role)
        // Views are cleared and the exit is logged even when no stream was started.
        if (streamStatus == 0) {
            return true
        }
        var exitHandled = false
        resetCameraState()
        // Clearing the model makes a repeated exit return early here.
        val model = streamInitModel ?: return true
        streamInitModel = null
        GlobalScope.launch {
            exitHandled = creationStreamVM.endStream(model, exitSource)
        }
        if (streamConfig.amaConfig.isEnabled && isHostMode) {
            amaManager.release(context)
        }
        collectJob?.cancel()
        collectJob = null
        applyLiveState(0)
        stopScheduleIfEnabled()
        reportNetworkError()
        isLiveStarted = false
        // Only viewers close the parent; this cast assumes the parent is a CameraFragment.
        if (!isHostMode) {
            (parentFragment as CameraFragment).closeFragment()
        }
        return exitHandled
    }

    private fun onCommentReceived() {
        val config = CreationConfig
        if (config.liveConfig.streamSettings.isScheduleEnabled && isHostMode)
            inflatePreLiveFragment()
        preLiveStreamViewGroup.gone()
        creationOptionsView.gone()
        hideBadgeIfDisabled()
        setDebugViewsVisible(config.liveConfig.streamSettings.showDebugViews)
    }

    private fun startCoinFetchCalls() {
        // Cancelling first keeps a single polling loop running.
        coinFetchJob?.cancel()
        coinFetchJob = lifecycleScope.launch(Dispatchers.IO) {
            // Runs until the lifecycle scope or a later call cancels it.
            while (isActive) {
                // Without a model the fetch is skipped but the loop keeps waiting, so polling
                // resumes once a model is set.
                streamInitModel?.let {
                    liveUserInteractionViewModel.fetchUserCoins(it.toStreamIdModel())
                }
                delay(CreationConfig.liveConfig.streamSettings.coinFetchIntervalMs)
            }
        }
    }

    private fun stopScheduleIfEnabled() {
        if (!CreationConfig.liveConfig.streamSettings.isScheduleEnabled) return
        scheduleViewModel.stopSchedule()
    }

}
