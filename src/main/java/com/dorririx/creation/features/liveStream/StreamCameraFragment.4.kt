package com.dorririx.creation.features.liveStream

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.extentions.show
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.hide
import com.dorririx.core.rtmmodel.AvCreatedLiveAction
import com.dorririx.common.live2.rtmmodel.AvRemovedLiveAction
import com.dorririx.common.live2.rtmmodel.FxLiveAction
import com.dorririx.core.rtmmodel.RequestBoardData
import com.dorririx.core.rtmmodel.RequestBoardRtmData
import com.dorririx.common.live2.rtmmodel.RtmActionParam
import com.dorririx.common.utils.DurationUtils
import com.dorririx.creation.R
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import com.dorririx.creation.features.RequestBoard.RequestBoardMapper
import com.dorririx.creation.features.liveStream.ama.AMAManager
import com.dorririx.core.extentions.orFalse
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.AvLayoutResolver
import com.dorririx.creation.features.utils.LiveStreamUserResolver
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.fx.FxManager
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.views.AvPlayerOverlayData
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.creation.views.PlaybackState
import livegrid.LiveGridAdapter
import render.RenderConfig
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import avcontrol.OverlayState
import analytics.RemoteConfig

/**
 * Every callback is a no-op, so subclasses override only the events they handle.
 */
class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener, LiveStreamListener, AndroidScopeComponent {
    abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderStarted() {}
        override fun onRenderPrepared(config: RenderConfig) {}
        override fun onRenderReleased(config: RenderConfig) {}
        override fun onFrameRendered(config: RenderConfig, timestamp: Long) {}
        override fun onRenderUpdated(config: RenderConfig) {}
        override fun onRenderConfigured(config: RenderConfig) {}
        override fun onRenderTimestamp(config: RenderConfig, timestampUs: Long) {}
        override fun onRenderError(config: RenderConfig, error: Boolean) {}
        override fun onRenderStopped() {}
    }

    private var streamInitModel: StreamInitModel? = null
    private var fxHandler: FxManager = FxManager()
    private var coinFetchJob: Job? = null
    private val amaManager: AMAManager by inject()
    private var isHostMode: Boolean = false
    private var isCoHostInvited: Boolean = false
    private var isScheduledStream: Boolean = false
    private var startMode: Int = 0
    private lateinit var liveGridAdapter: LiveGridAdapter
    private val addAvMedia: ImageTextLayoutView by lazy {
        requireView().findViewById<ImageTextLayoutView>(R.id.add_av_media)
    }
    private val amaButton: ImageTextLayoutView by lazy {
        requireView().findViewById<ImageTextLayoutView>(R.id.ama_button)
    }

    private fun handleAVPlayerControlOverlay(data: AvPlayerOverlayData) {
        // Only layout, playback state and visibility come from the new data; the expanded flag
        // keeps its previous value, with null read as false.
        val prev = qnaView.overlayState.value
        val curr = OverlayState(
            AvPlayerOverlayData(
                data.layoutOption,
                data.playbackState,
                data.isVisible
            ),
            prev.isExpanded.orFalse()
        )
        qnaView.updateOverlayState(curr)
        // The paused flag is set off the main thread, after the overlay has already been updated.
        lifecycleScope.launch(Dispatchers.IO) {
            playerViewModel.setPaused(data.playbackState == PlaybackState.PAUSED)
        }
    }

    private fun startEventFlushJob() {
        lifecycleScope.launch(Dispatchers.Default) {
            // The batch size passed to flushEvents is read from remote config on each call.
            val eventCount = RemoteConfig
                .getInstance()
                .values
                .getLong("batch_event_count")
            requestRepo.flushEvents(eventCount)
        }
    }

    private suspend fun fetchTokensAndStartStreaming(scheduledModel: ScheduledModel? = null) {
        // A null isStarted fails the == false check, so only a model that is explicitly not
        // started counts as scheduled.
        isScheduledStream = scheduledModel != null && scheduledModel.isStarted == false
        applyLiveState(1)

        // Started before the init fetch and awaited only after joining, so the first progress step
        // overlaps the fetch and the later ones wait for it.
        val delayInit = lifecycleScope.async {
            postCancellableProgress(30, R.string.receiving_location)
            delay(0)
        }
        val targetShape: String? = scheduledModel?.shapeID
        // A co-host takes its init model from the fragment arguments; only the host fetches one.
        val initDetails: StreamInitModel? = if (!isHostMode) arguments?.getParcelable<StreamInitModel>("stream_id_co_host") else creationStreamVm.fetchStreamInit(
            InitInputConfig(
                viewerCountView2.text.toString(),
                scheduledModel?.streamId,
                scheduledModel?.channelId,
                isScheduledStream,
                // Default id used when the scheduled stream carries none
                targetShape ?: "6441608f8a16174e91b76d07"
            )
        )
        if (initDetails == null) {
            creationStreamVm.logInitFailure(isHostMode, scheduledModel)
        }
        // Both outcomes fall through to the await and the final progress and state steps below.
        if (initDetails == null) showStartError() else {
            streamInitModel = initDetails
            liveGridAdapter.setLocalUid(LiveStreamUserResolver.resolve(initDetails, streamConfig).uid)
            postCancellableProgress(30, R.string.joining_channel)
            creationStreamVm.initLiveStream(activity, initDetails, isHostMode)

            val initLiveStream = creationStreamVm.loginAndJoinChannels()
            // Observers and the grid attach only after login and channel join succeed.
            if (initLiveStream) {
                initRtcRtmObservers()
                initRemoteEventObservers()
                initRtmSourceForVibe(scheduledModel)
                gridLayout.attach(creationStreamVm.rtcOperations, creationStreamVm.rtmOperations)
                gridLayout.refreshLayout()
            } else {
                creationStreamVm.logRtmRtcFailure(isHostMode, scheduledModel, initDetails)
                showStartError()
            }
            // Runs whether or not the join succeeded.
            if (scheduledModel != null) {
                updateProfileText(scheduledModel.type)
            }
            notifyStreamReady()
            postCancellableProgress(60, R.string.sound_check)
        }
        delayInit.await()
        postCancellableProgress(80, R.string.starting_streaming)
        // Any startMode other than 1 or 2 leaves the live state at 1.
        when (startMode) {
            1 -> applyLiveState(2)
            2 -> applyLiveState(3)
        }
    }

    private fun handleRtmAction(actionParam: RtmActionParam) {
        when (actionParam) {
            is AvCreatedLiveAction -> {
                // A missing field drops the whole action: neither the overlay nor playback
                // changes.
                val streamId = actionParam.streamId ?: return
                val media = actionParam.media ?: return
                val sound = actionParam.sound ?: return
                val soundId = actionParam.soundId ?: return
                val soundUrl = actionParam.soundUrl ?: return
                val soundDuration = actionParam.soundDuration ?: return
                val layout = actionParam.layout ?: return
                val layoutOption = AvLayoutResolver.fromLayoutId(layout)
                // The overlay is updated before playback starts; it is visible unless the action
                // is marked hidden.
                handleAVPlayerControlOverlay(
                    AvPlayerOverlayData(
                        AvLayoutResolver.toOverlayLayout(layoutOption),
                        if (actionParam.isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED, !actionParam.isHidden
                    )
                )
                // The resolved layout fills only the slot of its own type; the other slot gets
                // VERTICAL_SPLIT or CO_HOST_MINI_RIGHT.
                playAvStream(
                    AVMediaListItem(
                        streamId, media, sound, soundId, soundUrl, soundDuration,
                        layoutOption as? AVSoloCastLayoutOptionsEnum
                            ?: AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT,
                        layoutOption as? AVMultiCastLayoutOptionsEnum
                            ?: AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_RIGHT
                    ),
                    qnaView.currentMediaItem
                )
            }

            is AvRemovedLiveAction -> stopAvStream(qnaView.currentMediaItem)
            is FxLiveAction -> {
                val meta = actionParam.payload
                fxHandler.applyMeta(meta?.get("meta"))
            }
        }
    }

    private fun cancelStreamJob() {
        coinFetchJob?.cancel()
        // Cleared so that a later call finds no job to cancel.
        coinFetchJob = null
    }

    private fun setAddAvMediaEnabled(enabled: Boolean) {
        if (enabled) {
            addAvMedia.show()
            addAvMedia.setOnClickListener(this)
        } else {
            addAvMedia.gone()
            addAvMedia.setOnClickListener(null)
        }
    }

    private fun showChildFragment(fragment: Fragment) {
        contentContainer.visibility = View.VISIBLE
        // Replaces whatever fragment is in the container and tags the new one "Vibe".
        childFragmentManager.beginTransaction().replace(R.id.child_frag_container, fragment, "Vibe").h()
    }

    // --- Debug UI Helpers ---
    private fun setDebugViewsVisible(visible: Boolean) {
        // Debug views are clickable only while they are shown.
        val click = if (visible) this else null
        goLiveButton.setOnClickListener(click)
        editTitleLayout.setOnClickListener(click)
        if (visible) {
            goLiveButton.show()
            goLiveText.show()
            editTitleLayout.show()
        } else {
            goLiveButton.hide()
            goLiveText.hide()
            editTitleLayout.hide()
        }
    }

    private fun handleRequestBoardData(requestBoardData: RequestBoardData) {
        // A missing start time or duration defaults to 0 before the duration check.
        val startTime = requestBoardData.startTime ?: 0L
        val duration = requestBoardData.duration ?: 0
        val isValid = DurationUtils.isWithinDuration(startTime, duration)
        // The restore flag is cleared in both branches, so a single set flag allows at most one
        // offline restore.
        if (isValid && requestBoardMinimizeViewModel.shouldRestoreBoard()) {
            loadRequestBoardOffline()
            requestBoardMinimizeViewModel.updateRestoreBoard(false)
        } else {
            requestBoardMinimizeViewModel.updateRestoreBoard(false)
        }
    }

    private fun handleRequestBoardRtm(model: RequestBoardRtmData) {
        // Updates are ignored until the board's start time is known.
        if (requestBoardMinimizeViewModel.requestBoardData?.startTime == null) return
        requestBoardMinimizeViewModel.updateRequestBoardWrapper(
            RequestBoardMapper.toRequestBoardWrapper(
                model,
                true,
                requestBoardMinimizeViewModel.requestBoardData?.startTime
            )
        )
        val totalTime = requestBoardMinimizeViewModel.calculateRemainingTime(
            requestBoardMinimizeViewModel.requestBoardWrapper?.endTime, requestBoardMinimizeViewModel.requestBoardWrapper?.startTime
        )

        if (model.winner == true) {
            requestBoardMinimizeViewModel.setWinnerDeclared(true)
            creationOptionsView.setRbMinizedViewVisibility(
                false
            )
        }
        // && binds tighter than ||: a winner of true or null passes even when no time remains,
        // e.g. totalTime 0 with winner null still applies.
        if (totalTime > 0 && !requestBoardMinimizeViewModel.isClosed() || model.winner != false) {
            // A minimized board is redrawn only when a winner is declared.
            if (!requestBoardMinimizeViewModel.isMinimized() || model.winner == true) {
                requestBoardMinimizeViewModel.requestBoardWrapper?.let { v ->
                    applyRequestBoard(v)
                }
            }
            // Items are updated even when the board is minimized.
            model.requestBoardDetails?.let { details ->
                requestBoardMinimizeViewModel.updateItems(details.requestBoardItems)
            }
        }
    }

    private fun notifyStreamReady() {
        cameraActionListener?.onStreamReady()
    }
}
