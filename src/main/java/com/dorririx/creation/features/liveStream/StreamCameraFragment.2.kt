package com.dorririx.creation.features.liveStream

import aj.LiveSessionData
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.invisible
import com.dorririx.common.extentions.show
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.features.liveStream.navigator.StreamCameraNavigator
import com.dorririx.creation.features.liveStream.view.CreatorLiveGridItem
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.fx.FxManager
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.gles.Utils
import com.dorririx.creation.presentation.viewmodels.RequestBoardMinimizeViewModel
import com.dorririx.creation.presentation.viewmodels.StreamingPlayerVM
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mg.isNotNull
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import th.HostEntry
import un.CameraHelper
import un.InteractionRepo
import un.LiveSessionRepo
import un.StreamRepo
import vh.RenderConfig

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener, LiveStreamListener,
    AndroidScopeComponent {

    private var liveSessionData: LiveSessionData? = null

    private var isHostMode = false

    private var fxHandler = FxManager()

    private val creationLogger = CreationLoggerImp()

    private val navigator by lazy {
        get<StreamCameraNavigator> { parametersOf(this) }
    }

    // Long presses left before the debug toggle switches streaming back on.
    private var longClickCount = 0

    private var cameraHelper: CameraHelper? = null

    private var stateInternal = 0
    /**
     * The state is stored before the views are applied, because setLiveEnabled(false) later
     * re-applies whatever stateInternal holds.
     */
    private fun applyLiveState(state: Int) {
        stateInternal = state
        applyStateVisibility(stateInternal)
        onStreamStateChanged(state)
    }

    private var jobSingleD : Job? = null

    private var isCoHostInvited = false

    /**
     * The listener is told first. States other than 0, 1 and 4 only get the live views and the
     * view count hidden.
     */
    private fun applyStateVisibility(state: Int) {
        getCameraActionListener()?.onStreamStateChanged(mapStreamState(state))
        hideLiveViews()
        viewCountGroup.invisible()
        when (state) {
            0 -> {
                getCameraActionListener()?.setLiveEnabled(false)
                setupPreLiveViews()
                blankView.hide()
            }

            1 -> {
                navigator.showGoingLiveDialog()
                getCameraActionListener()?.setLiveEnabled(true)
            }

            4 -> {
                getCameraActionListener()?.setLiveEnabled(false)
                // When there is no RTC client, the check is false and the mute callback is
                // skipped.
                if (creationStreamVM.getRtcClient()?.isJoined(streamControls.isMuted()) == true) {
                    getCameraActionListener()?.onMuteChanged(!streamControls.isMuted())
                }
                updateLiveUi()
                creationStreamVM.getRtcClient()?.setChannelName(streamControls.getChannelName())
            }
        }
    }

    /**
     * Turning live off does not pick a fixed layout; it rebuilds the views for the last applied
     * state.
     */
    private fun setLiveEnabled(isLiveEnabled: Boolean) {
        if (isLiveEnabled) {
            hideLiveViews()
        } else {
            applyStateVisibility(stateInternal)
        }
        getCameraActionListener()?.setLiveEnabled(isLiveEnabled)
        isCoHostInvited = isLiveEnabled
    }

    // Debug toggle: a long press turns streaming off, three more turn it back on.
    private fun setupLongClickListener() {
        iconView.setOnLongClickListener {
            if (longClickCount <= 0) {
                longClickCount = 3
                creationStreamVM.setStreamActive(false)
                titleView.visibility = View.GONE
            } else {
                longClickCount--
                if (longClickCount == 0) {
                    creationStreamVM.setStreamActive(true)
                    titleView.visibility = View.VISIBLE
                    titleView.text = "enabled"
                }
            }
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
    }

    private val scheduleViewModel: ScheduleVM by viewModel()

    private val liveSessionRepo: LiveSessionRepo by inject()
    private val streamRepo: StreamRepo by inject()

    private val requestBoardMinimizeViewModel: RequestBoardMinimizeViewModel by viewModel()

    private val vibeCreatorScope: VibeCreatorScope by inject()

    private fun updateTitle(
        streamName: String?,
        participantSuffix: String? = null
    ) {
        // An explicit name wins. Without one, a host falls back to the stored live title and a
        // non-host gets null.
        val finalTitle = streamName ?: if (isHostMode) LiveStreamUtils.getLiveTitle() else null

        cameraHelper?.setTitle(finalTitle, participantSuffix)
    }

    /**
     * An active stream adds this user with role 1 and appends the id to the RTC order. Otherwise
     * it writes the own entry with role 2 and no order. The id is -1 when there is no RTC config.
     */
    private fun addOwnEntry(needResume: Boolean) {
        lifecycleScope.launch {
            if (isStreamActive) {
                val rtcId = streamInitModel?.rtcConfig?.getUserCommId() ?: -1
                liveCoHostRepo.updateHostEntry(
                    HostEntry(
                        rtcId = rtcId,
                        order = null,
                        role = 1,
                        audio = !streamControls.isMuted()
                    ), true
                )
                liveCoHostRepo.addIdToRtcOrder(rtcId)
            } else {
                liveCoHostRepo.updateOwnEntry(
                    HostEntry(
                        rtcId = streamInitModel?.rtcConfig?.getUserCommId()
                            ?: -1,
                        order = null,
                        role = 2,
                        audio = !streamControls.isMuted()
                    )
                )
            }

            // The grid is refreshed only when asked, and only after the entry updates in this
            // coroutine.
            if (needResume) liveGridLayout.refreshGrid()
        }
    }

    private val streamingPlayerViewModel: StreamingPlayerVM by viewModel()

    /**
     * No-op defaults let each listener override only the callbacks it needs.
     */
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderStopped() {
        }

        override fun onRenderError(config: RenderConfig?, error: Boolean) {
        }

        override fun onRenderTimestamp(config: RenderConfig?, timestamp: Long) {
        }

        override fun onRenderPrepared(config: RenderConfig?) {
        }

        override fun onStarted(config: RenderConfig?) {
        }

        override fun onRenderFinished() {
        }

        override fun onFrameRendered(config: RenderConfig?, timestampUs: Long) {
        }

        override fun onRenderUpdated(config: RenderConfig?) {
        }

        override fun onRenderReleased(config: RenderConfig?) {
        }
    }

    private fun beginStreaming() {
        postCancellableProgress(90, null)
        reportNetworkError()
        val renderPrepareListener = object : RenderCallbackAdapter() {

            override fun onStarted(config: RenderConfig?) {
                lifecycleScope.launch(Dispatchers.Main) {
                    renderPrepareListenerOnStarted()
                }
                // onStarted can arrive more than once, so the switch to state 4, the grid setup
                // and hasStartedStreaming all run only on the first call.
                if (stateInternal != 4) {
                    applyLiveState(4)
                    getRenderFragment()?.setDisplayType(Utils.DisplayType.LIVE_GRID)
                    getRenderFragment()?.setRenderItems(
                        creationStreamVM.getRtcClient()
                    )
                    // With a vibe session the grid and vibe fragment are shown; without one the
                    // pre-live layout is shown.
                    if (vibeSession.isNotNull()) {
                        liveGridLayout.showLiveGrid()
                        initiateVibeFragment()
                    } else {
                        liveGridLayout.showPreLive()
                    }
                    hasStartedStreaming = true
                }
            }

        }
        getRenderFragment()?.startRender(null, 1, 25, renderPrepareListener)
    }

    private val interactionRepo: InteractionRepo by inject()

    private fun setUtilParams() {
        // AMA views are attached only for a host, and only when the config enables AMA.
        if (streamConfig.getAmaConfig().isEnabled() && isHostMode) {
            amaManager.attachViews(commentView, amaView, amaBtn)
        }
        val fxActionListener: (FxModel) -> Unit = {
            getCameraActionListener()?.onFxSelected(it)
        }
        fxHandler.setActionListener(fxActionListener)
    }

    /**
     * The stream is exited before the parent closes. The cast throws if the parent is not a
     * CameraFragment.
     */
    private fun showStartError() {
        exitStream()
        (parentFragment as CameraFragment).closeFragment()
        ToastUtils.showToast("Something went wrong. Couldn't start streaming")
    }

    /**
     * The count goes to both the profile layout and, when one is set, the camera helper.
     */
    private fun showRemoteLiveCount(count: Long) {
        viewCountGroup.show()
        profileLayout.setRemoteLiveCount(count)

        cameraHelper?.setViewCount(count)

    }

    private fun updateProfileText(titleText: String) {
        // Blank titles are ignored, which leaves the current title and the stored live title
        // unchanged.
        if (titleText.isBlank()) {
            return
        }
        viewerCountView2.text = titleText
        if (isHostMode) {
            profileLayout.bindProfile(
                titleText,
                UserSessionManager.getInstance().getUser()?.getProfileImage()
            )
        } else {
            profileLayout.bindProfile(
                resourceWrapper.getString(R.string.live_with) + " ...",
                null
            )
        }
        LiveStreamUtils.setLiveTitle(titleText)
    }

    private fun setupAVViewObservers(creatorLiveGridItem: CreatorLiveGridItem) {
        // The previous collector is cancelled first, so only one job ever feeds media into a grid
        // item. collectLatest drops work on older media once newer media arrives.
        jobSingleD?.cancel()
        jobSingleD = lifecycleScope.launch(Dispatchers.IO) {
            qnaView.getMediaFlow().collectLatest { media ->
                creatorLiveGridItem.onMediaChanged(media)
            }
        }
        creatorLiveGridItem.setAVUIObserver { data ->
            handleStreamData(data)
        }
    }

    private fun reportNetworkError() {
        creationStreamVM.postCancellable(
            NetworkResult.Failure(
                Exception()
            )
        )
    }

    private fun updateLiveUi() {
        // A co-host session hides the creator-only controls.
        val visibility = if (coHostSession.isNotNull()) View.GONE else View.VISIBLE
        topControlsView.visibility = visibility
        profileLayout.closeBtn.visibility = visibility
        profileLayout.visibility = visibility
        // The back button is always hidden and the active group always shown, even in a co-host
        // session.
        backBtn.hide()
        liveIndicatorView.visibility = visibility
        liveStreamActiveViewGroup.show()
        blankView.visibility = visibility
        viewCountGroup.visibility = visibility
        viewersIconView.visibility = visibility
        setupLiveControls()
        // This runs after setupLiveControls, so these controls stay hidden for a co-host whatever
        // that call set.
        if (coHostSession.isNotNull()) {
            liveFxIcon.hide()
            livePollIcon.hide()
            amaBtn.hide()
            addAvMedia.hide()
            invite.hide()
        }
    }

}
