package com.dorririx.creation.features.liveStream

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.baseui.bindLiveInfo
import com.dorririx.core.rtmmodel.MuteRtmData
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.creationactions.CreationActionVisibility
import com.dorririx.creation.features.liveStream.comments.views.CreationCommentView
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.getLiveUserData
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_vibe_common_api.abstraction.VibeRtmDataSourceType
import kotlinx.coroutines.flow.t0_2
import kotlinx.coroutines.launch
import kq.HostItem
import lq.LiveGridAdapter
import mg.isVibeEnabled
import ng.AgoraNetworkClient
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.get
import su.createVibeRtmSource
import un.CountdownTimer
import vh.RenderConfig

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener,
    LiveStreamListener, AndroidScopeComponent {


    /**
     * Empty defaults, so a subclass overrides only the render callbacks it cares about.
     */
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderPrepared(config: RenderConfig?) {}
        override fun onRenderUpdated(config: RenderConfig?) {}
        override fun onRenderReleased(config: RenderConfig?) {}
        override fun onRenderError(config: RenderConfig?, error: Boolean) {}
        override fun onRenderStopped() {}
        override fun onRenderTimestamp(config: RenderConfig?, timestampUs: Long) {}
        override fun onRenderStateChanged(config: RenderConfig?) {}
        override fun onFrameRendered(config: RenderConfig?, timestamp: Long) {}
        override fun onRenderStarted() {}
    }

    private var isStreamActive = false
    private var actionToggleState = false
    private var isHostMode: Boolean = false

    private val goLiveButton: Lazy<ImageView>
    private val creationActionsVM: Lazy<ImageTextLayoutView>
    private var cameraHelper: CountdownTimer? = null
    private val liveEnhancementViewModel: Lazy<LiveStreamConfig>
    private val liveUserInteractionViewModel: Lazy<LiveUserInteractionViewModel>
    private val coinCountLazy: Lazy<TextView>

    /**
     * Does nothing unless vibe is enabled, so cameraHelper stays null and the title is not updated
     * in that case.
     */
    private fun initRtmSourceForVibe(scheduledModel: ScheduledModel?) {
        if (!isVibeEnabled(getChatViewModel())) return
        // The source is registered before the client connects.
        getRtmDataSource().registerDataSource(
            VibeRtmDataSourceType.CREATOR_LIVE.type,
            createVibeRtmSource(getCreationStreamVm().getLiveRepository(), getCreationStreamVm().getRtmOperations())
        )
        lifecycleScope.launch {
            getRtmDataSource().getRtmClient()?.connect()
        }
        cameraHelper = getVibeCreatorScope().get<CountdownTimer>()
        // A null scheduledModel passes null title and subtitle.
        updateTitle(scheduledModel?.title, scheduledModel?.subTitle)
    }

    private val commentView: Lazy<CreationCommentView>

    private val debugInfo: Lazy<TextView>
    private val controlsLayout: Lazy<LinearLayout>
    private val creationActionsFlow: t0_2<List<CreationAction>>
    private var streamInitModel: StreamInitModel? = null
    private var entryMode: Int = 0
    private var audioMode = 0

    private val liveFeatureRegistry: Lazy<AgoraNetworkClient>
    private val coHostRepoLazy: Lazy<LiveCoHostRepo>

    private lateinit var liveGridAdapter: LiveGridAdapter

    private fun getCoinCountView(): TextView = coinCountLazy.value

    private fun getControlsLayout(): LinearLayout = controlsLayout.value

    private fun getIconView(): ImageView = goLiveButton.value

    private fun getDebugInfoView(): TextView = debugInfo.value

    private fun getUserInteractionViewModel(): LiveUserInteractionViewModel = liveUserInteractionViewModel.value

    private fun getViewerCountView(): ImageTextLayoutView = creationActionsVM.value

    private fun getCoHostRepo(): LiveCoHostRepo = coHostRepoLazy.value

    private fun getCommentView(): CreationCommentView = commentView.value

    private fun getAdvancedViewController(): LiveStreamConfig = liveEnhancementViewModel.value

    private fun getStreamConfig(): AgoraNetworkClient = liveFeatureRegistry.value

    private fun initViewModelObservers() {
        // Null balances are skipped and the last shown count stays.
        getUserInteractionViewModel().coinBalance.observe(viewLifecycleOwner) { model ->
            if (model != null) {
                getCreationOptionsView().updateCoinCount(model.coins)
            }
        }

        // The Q&A fetch runs only for the host and only when the setting is on.
        if (CreationConfig.getLiveStreamConfig().getSettings().isInteractiveQnaEnabled() && isHostMode) {
            lifecycleScope.launch {
                getInteractiveQnaViewModel().fetchQuestions()
                // The observer is attached only after fetchQuestions returns. The panel is made
                // visible for a non-empty list and is never hidden here.
                getInteractiveQnaViewModel().questions.observe(viewLifecycleOwner) { list ->
                    if (list!!.isNotEmpty()) {
                        getImageTextLayout().visibility = View.VISIBLE
                    }
                }
            }
        }

        if (getStreamConfig().getAmaConfig().isEnabled && isHostMode) {
            getAmaManager().initialize(context)
        }

        // Only Error results are handled; success and loading states are ignored.
        getCreationStreamVm().cancellableResult.observe(viewLifecycleOwner) { result ->
            if (result is NetworkResult.Error) {
                handleNetworkError()
            }
        }

        getCreationStreamVm().getCreationActions().observe(viewLifecycleOwner) { action ->
            when (action.type) {
                // mute / unmute: another host's audio, or the own microphone
                1 -> {
                    // A non-null userId that differs from the own user id targets another host. If
                    // streamInitModel is null the comparison is against null, so any non-null
                    // userId takes this branch.
                    if (action.userId != null && action.userId != streamInitModel?.let { model ->
                            getLiveUserData(model, getStreamConfig())
                        }?.getUserId()) {
                        if (isHostMode) {
                            getCreationStreamVm().getLogger()?.logCoHostAction(
                                action.label,
                                getCoHostRepo().getMulticastHosts()[action.hostUid]?.userMeta?.userName
                            )
                            // The mute flag is the inverse of isEnabled: isEnabled=false sends a
                            // mute request. Only the host may mute others.
                            getCreationStreamVm().muteUser(action.userId, MuteRtmData(!action.isEnabled, action.userId))
                        }
                        // Returns so a request aimed at another host never touches the own
                        // microphone.
                        return@observe
                    }
                    getAdvancedViewController().setMicState(action.isEnabled)
                    // Applies the state the controller reports back, not action.isEnabled
                    // directly.
                    applyMicStatus(getAdvancedViewController().getMicState())
                }
                // Type 2 is deliberately a no-op.
                2 -> {}
                3 -> {
                    getCreationStreamVm().getLogger()?.logFlashToggle(action.isEnabled, isHostMode)
                    // The render feature is always set to true; isEnabled only reaches the logger.
                    getRenderManager()?.setFeatureState("flash", true)
                }
                4 -> {
                    getAdvancedViewController().setFlipState(action.isEnabled)
                    getCreationStreamVm().getLogger()?.logCameraFlip(action.isEnabled, isHostMode)
                    // Flip stores isEnabled in the controller, but the render manager always
                    // receives true.
                    getRenderManager()?.setFeatureState("flip", true)
                }
                5 -> {
                    getRenderManager()?.setFeatureState("beauty", true)
                }
                // remove a co-host from the live
                6 -> {
                    if (isHostMode) {
                        getCreationStreamVm().getLogger()?.logCoHostAction(
                            action.label,
                            getCoHostRepo().getMulticastHosts()[action.hostUid]?.userMeta?.userName
                        )
                        // Only the host may remove a co-host.
                        getCreationStreamVm().kickUser(action.userId)
                    }
                }
                7 -> {
                    // Entry mode 4 closes through the navigator. Any other mode requires the
                    // parent to be a CameraFragment, or the cast throws.
                    if (entryMode == 4) {
                        getNavigator().closeStream(getStreamListener().closeCallback)
                    } else {
                        (parentFragment as CameraFragment).closeFragment()
                    }
                }
                9 -> {
                    actionToggleState = action.isEnabled
                    getCreationStreamVm().applyActionToggle(action.isEnabled)
                }
                8 -> {
                    // A null mode is ignored, so audioMode keeps its last value.
                    action.mode?.let {
                        audioMode = it
                        getCreationStreamVm().updateAudioMode(it)
                    }
                }
                10 -> {
                    getOverlayTextLayout().callOnClick()
                    getCreationStreamVm().getLogger()?.logOverlayTextClick()
                }
                11 -> {
                    getViewerCountView().callOnClick()
                }
                12 -> {
                    getAddAvMediaView().callOnClick()
                    getCreationStreamVm().getLogger()?.logAddAvMediaClick()
                }
                13 -> {
                    // The RTC listener fires only when an rtcConfig exists, but the action is
                    // logged either way.
                    streamInitModel?.rtcConfig?.let { config ->
                        val uid = config.uid
                        getStreamListener().rtcEventListener?.invoke(HostItem(uid))
                    }
                    getCreationStreamVm().getLogger()?.logRtcAction()
                }
                14 -> {
                    // Unlike the other features, stabilisation is switched off.
                    getRenderManager()?.setFeatureState("stabilisation", false)
                }
                else -> {}
            }
        }
        // The grid refreshes for every viewer, but the "live with" title is shown only to
        // non-hosts. The name is the live_with string, a space and update.userName.
        getCoHostRepo().hostUpdates.observe(viewLifecycleOwner) { update ->
            liveGridAdapter.updateHost(update.hostUid)
            getCreationStreamVm().getLogger()?.logCoHostUpdate(
                getCoHostRepo().getMulticastHosts()[update.hostUid]?.userMeta?.userName
            )

            if (!isHostMode) {
                val name = resourceWrapper.getString(com.dorririx.creation.R.string.live_with) + " " + update.userName
                profileLayout.bindLiveInfo(name, update.profileImage)
                updateTitle(name)
            }
        }
    }

    private fun configureViews() {
        // AMA is wired up only for a host and only when its config is enabled.
        if (getStreamConfig().getAmaConfig().isEnabled && isHostMode) {
            getAmaManager().setEnabled(true)
            getAmaView().setupListener(getStreamListener().amaListener)
        }
        if (CreationConfig.getLiveStreamConfig().getSettings().isViewerCountEnabled() && isHostMode) {
            // viewer count
            getViewerCountView().visibility = View.VISIBLE
            // Adds 8dp of top padding, converted to pixels for the screen density.
            getViewerCountView().setPadding(0, DimensionUtils.dpToPx(8f), 0, 0)
            getViewerCountView().getViewCount().setActive(true)
        }

        // Hides the filter option and shows flash and flip.
        getCreationOptionsView().setViewsVisibility(CreationActionVisibility(filterConfigVisibility = false, cameraFlashVisibility = true, cameraFlipVisibility = true))
        getCreationOptionsView().setupListener(getStreamListener().creationOptionsListener)

        profileLayout.getCloseBtn().setOnClickListener {
            getNavigator().closeStream(getStreamListener().closeCallback)
        }

        // Without braces only this listener is conditional: only the host can start the stream
        // from the coin count.
        if (isHostMode)
            profileLayout.getCoinCountClick().setOnClickListener {
                startLiveStream()
            }

        // A vertical scrim from black_o_70 at the top to transparent at the bottom.
        getStreamContainerView().background = GradientDrawable().apply {
            colors = intArrayOf(
                resourceWrapper.getColor(com.dorririx.common.R.color.black_o_70),
                resourceWrapper.getColor(com.dorririx.common.R.color.transparent),
            )
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }

        setDebugViewsVisible(CreationConfig.getLiveStreamConfig().getSettings().isDebugViewsEnabled())

        val avEnabled = CreationConfig.getLiveStreamConfig().getSettings().isAvMediaEnabled()
        setAddAvMediaEnabled(avEnabled)
    }
}
