package com.dorririx.creation.features.liveStream

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import animation.GiftAnimationView
import com.dorririx.common.baseui.ProfileLiveWidgetView
import com.dorririx.common.extentions.findIndex
import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.common.user.UserSessionManager
import com.dorririx.creation.R
import com.dorririx.creation.camera.CameraSettingsState
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.features.liveStream.qna.PollEntity
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.liveStream.view.StreamActionsProvider
import com.dorririx.creation.features.utils.LiveStreamUserResolver
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_vibe_common_api.data.ViewRequest
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.dorririx_live_ui.presentation.abstraction.StreamController
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridLayout
import host.HostItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import livestream.LiveStreamController
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import render.RenderConfig
import resource.ResourceProvider
import streamstate.isActive

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener,
    LiveStreamListener, AndroidScopeComponent {

    val resourceProvider: ResourceProvider by inject()
    /**
     * These lookups require a created view because requireView throws otherwise. Each lazy keeps
     * its first result for the fragment's lifetime.
     */
    private val viewerCountView by lazy { requireView().findViewById<TextView>(R.id.schduleedStream) }
    private val liveGridLayout by lazy { requireView().findViewById<LiveGridLayout>(R.id.gridLayout) }
    private val preLiveController by lazy { requireView().findViewById<ProfileLiveWidgetView>(R.id.profileController) }
    private val controlsGroup by lazy { requireView().findViewById<Group>(R.id.preLiveStreamViews) }
    private val effectsView by lazy { requireView().findViewById<ImageTextLayoutView>(R.id.effects) }
    private val flipOverlayView by lazy { requireView().findViewById<ImageTextLayoutView>(R.id.locationKey) }
    private val actionsView by lazy { requireView().findViewById<ActionsView>(R.id.actions_view) }
    private val qnaViewModel by lazy { ViewModelProvider(this)[InteractiveQnaViewModel::class.java] }
    private val challengeViews by lazy { requireView().findViewById<Group>(R.id.challenge_views) }
    private val countTextView by lazy { requireView().findViewById<TextView>(R.id.totalLiveViewersStream) }

    private val creationActions = arrayListOf<CreationAction>()

    private var collectJob: Job? = null
    private val creationActionsFlow = MutableStateFlow(listOf<CreationAction>())

    private var isHostMode = false

    /**
     * Starts at -1 and is passed unchanged to setAudioMode and the audio-mode action.
     */
    private var audioMode = -1

    private var streamInitModel: StreamInitModel? = null

    private var isNoiseCancelEnabled = false

    private var giftAnimationView: GiftAnimationView? = null

    private var guestStatus = 0

    /**
     * No-op defaults let a subclass override only the render callbacks it needs.
     */
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderStarted() {}
        override fun onRenderPrepared(config: RenderConfig) {}
        override fun onFrameRendered(config: RenderConfig, timestamp: Long) {}
        override fun onRenderStopped() {}
        override fun onRenderChanged(config: RenderConfig) {}
        override fun onRenderUpdated(config: RenderConfig) {}
        override fun onRenderReleased(config: RenderConfig) {}
        override fun onRenderError(config: RenderConfig, error: Boolean) {}
        override fun onRenderTimestamp(config: RenderConfig, timestampUs: Long) {}
    }

    private fun initiateVibeFragment() {
        showChildFragment(
            VibeFragment.newInstance(
                vibeCreatorScope.scopeId,
            )
        )

        creationActionsFlow.value = StreamActionsProvider.getActions(
            resourceProvider,
            streamControls.liveFeatures,
            isHostMode
        )

        // Initialization runs off the main thread after a 2000 ms delay. Because it is tied to
        // lifecycleScope, it is cancelled if the lifecycle ends before the delay elapses.
        lifecycleScope.launch(Dispatchers.Default) {
            delay(2000L)
            creationStreamVM.initialize()
        }
    }

    private
    fun micAction(actionStatus: Boolean) {
        // actionStatus means "mic enabled", so the muted flag and the logged toggle both take its
        // inverse.
        creationStreamVM.setMuted(!actionStatus, isHostMode)
        activityListener?.onMicStatusChanged(actionStatus)
        creationStreamVM.streamEngine?.setMicEnabled(actionStatus)
        creationStreamVM.creationLogger?.logMicToggled(actionStatus.not(), isHostMode)
        creationOptionsView.setMicEnabled(actionStatus)
        // The list is copied rather than changed in place so the StateFlow receives a new value
        // and emits it. If no mic entry exists, the flow keeps its old value.
        val actions = creationActionsFlow.value
        // Only the mic entry of the action list reflects the new status.
        actions.findIndex { it.isMic() }?.let {
            val list = actions.toMutableList()
            list[it] = list[it].copy(isEnable = actionStatus)
            creationActionsFlow.value = list
        }
    }

    private fun onActivityReady() {
        // Nothing is set up while inactive, so a later call is needed to attach the observers.
        if (!isActive()) return
        setupObservers()
        // Stream-creation collection runs only for non-host mode, and collectJob keeps its handle.
        if (!isHostMode) {
            collectJob = lifecycleScope.launch {
                collectStreamCreation()
            }
        }
    }

    private
    fun applyAvMediaSelection(data: AVMediaListItem?) {
        navigator.openAvMediaDetails(data)
        creationStreamVM.creationLogger?.logAvMediaSelected(data?.id)
    }

    private
    fun applyAvMediaItem(data: AVMediaListItem?) {
        qnaView.setSelectedMedia(data)
        qnaView.setPanelVisible(false)
        creationStreamVM.creationLogger?.logAvMediaApplied(data?.id, context)
    }

    private
    fun updateMulticast(isMulticastEnabled: Boolean) {
        // onAvStateUpdated runs only on a real transition, so repeating the current value is a
        // no-op.
        if (isMulticastEnabled && qnaView.isMulticastEnabled.not()) {
            qnaView.isMulticastEnabled = true
            onAvStateUpdated(qnaView.avState)
        } else if (!isMulticastEnabled && qnaView.isMulticastEnabled) {
            qnaView.isMulticastEnabled = false
            onAvStateUpdated(qnaView.avState)
        }
    }

    private fun applyRequestBoard(data: RequestBoardWrapper?) {
        // A board is shown only when the feature is enabled and data is present. Otherwise the
        // call does nothing.
        if (streamConfig.requestBoardConfig.isEnabled.not()) return
        if (data != null) navigator.showRequestBoard(data, requestBoardMinimizeViewModel.boardState)
    }

    private
    fun onStreamStateChanged(value: Int) {
        // Only 3 and 4 are handled, and 4 acts only in host mode. The session is started before
        // the audio mode and noise cancellation are applied to it.
        when (value) {
            3 -> beginStreaming()
            4 -> if (isHostMode) {
                creationStreamVM.startSession(streamInitModel?.streamId)
                amaManager.start()
                creationStreamVM.setAudioMode(audioMode)
                creationStreamVM.setNoiseCancellation(isNoiseCancelEnabled)
                onHostConnected()
            }
        }
    }

    private fun prepareCoHostController(viewReq: ViewRequest): VibeCoHostController {
        val config = object : StickerConfig {
            override fun seek(timeMs: Long) {
                // Each callback launches its own coroutine, so the caller does not wait for the
                // view-model call to finish.
                lifecycleScope.launch {
                    creationStreamVM.seekTo(timeMs)
                }
            }

            override fun updatePlayingState(isPlaying: Boolean) {
                lifecycleScope.launch {
                    creationStreamVM.updatePlayingState(isPlaying)
                }
            }
        }
        // Both liveRepository and streamEngine must be non-null here, because a null result fails
        // the cast to StreamController and throws. The host uid falls back to -1 when there is no
        // init model or no resolved host user.
        return if (viewReq is ViewRequest.Playable) {
            LiveStreamConfig(
                config,
                creationStreamVM.liveRepository?.let { repository ->
                    creationStreamVM.streamEngine?.let { LiveStreamController(repository, it) }
                } as StreamController,
                requireContext(),
                streamInitModel?.let { LiveStreamUserResolver.resolveHostUser(it, streamConfig)?.uid } ?: -1
            )
        } else {
            VibeCoHostController(
                creationStreamVM.liveRepository?.let { repository ->
                    creationStreamVM.streamEngine?.let { LiveStreamController(repository, it) }
                } as StreamController,
                requireContext(),
                streamInitModel?.let { LiveStreamUserResolver.resolveHostUser(it, streamConfig)?.uid } ?: -1
            )
        }
    }

    private fun showPendingRequestBoard() {
        if (streamConfig.requestBoardConfig.isEnabled) {
            requestBoardMinimizeViewModel.pendingRequestBoard?.let { handleRequestBoardData(it) }
        }
    }

    private fun setAVStateObserver() {
        if (chatViewModel.isActive().not()) return
        lifecycleScope.launch(Dispatchers.IO) {
            // collectLatest cancels an unfinished collectAvState when a newer AV state arrives.
            playerViewModel.avStateFlow.collectLatest { collectAvState(it) }
        }
    }

    override fun onGoLive() {
        // Without an init model there is nothing to show, so AMA preparation and scale-down are
        // skipped too.
        streamInitModel?.let {
            amaManager.prepare()
            onScaleDownChanged(true)
            navigator.openGoLiveSheet(
                LiveStreamUserResolver.toGoLiveData(it),
                amaManager.sessionData,
                amaManager.isEnabled,
                streamListener.source
            )
        }
    }

    override fun onLiveHostSelected(liveHost: HostItem?) {
        val entry = coHostRepo.coHosts[liveHost?.uid]
        val userName = entry?.userName
        val profileImage = entry?.profileImage
        // A known co-host other than the stream's host gets the mute and kick sheet. A null entry
        // or the host itself falls through to the local settings sheet.
        if (entry != null && entry.userId != streamInitModel?.let { LiveStreamUserResolver.resolveHostUser(it, streamConfig) }?.userId) {
            // This one shared list is cleared and refilled on every selection and then handed to
            // the action sheet.
            creationActions.clear()
            // Mute is offered only while the co-host is unmuted, so its enabled flag is always
            // true when added.
            if (!entry.isMuted) {
                creationActions.add(CreationAction(1, resourceProvider.getString(R.string.mute), !entry.isMuted, fullUserId = entry.userId, coHostUserId = entry.uid))
            }
            creationActions.add(CreationAction(6, resourceProvider.getString(R.string.kick), fullUserId = entry.userId, coHostUserId = entry.uid))
            navigator.showActionSheet(creationActions, userName, profileImage, false)
        } else {
            // guestStatus starts at 0, so isHost stays false until guestStatus becomes 4.
            val isHost = guestStatus == 4
            // Missing co-host data falls back to the signed-in session user's name and image.
            val showUserName = userName ?: UserSessionManager.getInstance().userName
            val profileImgUrl = profileImage ?: UserSessionManager.getInstance().profileImageUrl

            creationActions.clear()
            if (CreationConfig.liveStreamConfig.beautify.isEnabled) {
                creationActions.add(
                    CreationAction(
                        5,
                        resourceProvider.getString(R.string.beautify)
                    )
                )
            }
            creationActions.add(
                CreationAction(
                    8,
                    resourceProvider.getString(R.string.audio_mode),
                    audioMode = audioMode
                )
            )

            creationActions.add(
                CreationAction(
                    9,
                    resourceProvider.getString(R.string.noise_cancel), isNoiseCancelEnabled
                )
            )
            if (CameraSettingsState.isStabilisationSupported()) {
                creationActions.add(
                    CreationAction(
                        14,
                        resourceProvider.getString(R.string.camera_stabilisation), CameraSettingsState.isStabilisationEnabled()
                    )
                )
            }
            navigator.showActionSheet(creationActions, showUserName, profileImgUrl, isHost)
        }
    }

    override fun onPollMessage(pollMessageData: PollMessageData) {
        creationStreamVM.handlePollMessage(pollMessageData)
    }

    override fun onPollEntity(pollEntity: PollEntity?) {
        creationStreamVM.handlePollEntity(pollEntity)
    }

    override fun onRequestBoardClosed() {
        // The close time is recorded first. If a board is still held, it is reopened and its open
        // time stamped. saveState runs last so the saved state includes both timestamps and the
        // cleared minimized flag.
        requestBoardMinimizeViewModel.setLastClosedTime(System.currentTimeMillis())
        requestBoardMinimizeViewModel.resetMinimizedState()
        creationOptionsView.setRbMinizedViewVisibility(false)
        requestBoardMinimizeViewModel.requestBoardWrapper?.let { rb ->
            navigator.showRequestBoard(rb, requestBoardMinimizeViewModel.boardState)
            val currentTimeMillis = System.currentTimeMillis()
            requestBoardMinimizeViewModel.setLastOpenedTime(currentTimeMillis)
        }
        requestBoardMinimizeViewModel.setMinimized(false)
        requestBoardMinimizeViewModel.saveState()
    }
}
