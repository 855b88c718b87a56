package com.dorririx.creation.features.liveStream

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.liveStream.ama.AMAEntity
import com.dorririx.creation.features.liveStream.qna.PollEntity
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.liveStream.viewlistener.StreamCameraListener
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.util.ViewClickBinder
import commentwidget.CommentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener,
    LiveStreamListener, AndroidScopeComponent {
    override val scope: Scope = createScope(this)
    override fun getStreamListener(): StreamCameraListener = streamListener.value

    override fun onBackPressed(): Boolean {
        // Only in state 4 is back handled by the navigator, with the message listener, and false
        // is returned. Every other state goes to the base class.
        return if (this@StreamCameraFragment.streamState == 4) {
            navigator.onBackNavigate(getStreamListener().messageListener)
            false
        } else {
            super.onBackPressed()
        }
    }

    // Hides or restores the live views, the reaction stream and the blank view
    override fun setBlankMode(scaleDown: Boolean) {
        if (scaleDown) {
            hideLiveViews()
            reactionStream.hide()
            blankView.hide()
        } else {
            // Restores only the live views for the current stream state, not all of them, before
            // bringing back the blank view and reactions.
            applyStateVisibility(streamState)
            blankView.show()
            reactionStream.show()
        }
    }

    override fun showTrailerPicker(
        preSelectedId: String?,
        preSelectedUrl: String?,
        addEditListener: (title: String, videoUrl: String) -> Unit
    ) {
        navigator.openTrailerPicker(preSelectedId, preSelectedUrl, addEditListener)
    }


    override fun showTrailerEditor(
        trailerId: String?,
        trailerUrl: String?,
        addEditTrailerListener: ((trailerInfo: TrailerInfo) -> Unit)?
    ) {
        navigator.openTrailerEditor(
            trailerId,
            trailerUrl,
            addEditTrailerListener
        )
    }

    // Starts the selected AV media, switching dual cam on or off as needed
    override fun playAvStream(data: AVMediaListItem?, replacedItem: AVMediaListItem?) {
        qnaView.showMedia(data)
        // With null data, only the Q&A view is updated. Nothing is toggled or logged.
        data?.run {
            lifecycleScope.launch(Dispatchers.IO) {
                streamInitModel?.apply {
                    if (data.mediaType == "DUAL_CAM") {
                        // Without a texture view controller the whole coroutine ends, so dual cam
                        // is not switched on.
                        val controller = textureViewController ?: return@launch
                        streamVm.toggleDualCam(true, this, liveCameraCallback, isStreamActive, controller)
                    } else {
                        // Moving from a dual-cam item to another media type turns dual cam off
                        // before the AV media starts.
                        if (replacedItem?.mediaType == "DUAL_CAM") {
                            val controller = textureViewController ?: return@launch
                            streamVm.toggleOffDualCam(liveCameraCallback, isStreamActive, controller)
                        }
                        streamVm.toggleAV(true, this, playerViewModel, data)
                    }
                }
            }
            // Logged at once on the calling thread, without waiting for the IO toggle. It is
            // logged even if the toggle never runs.
            streamVm.creationLogger?.logAvStart(
                data.videoUrl,
                context,
                isStreamToFollowers,
                data.mediaType == "DUAL_CAM"
            )
        }
    }

    override fun onAvMediaSelected(data: AVMediaListItem?) {
    }

    override fun stopAvStream(data: AVMediaListItem?) {
        lifecycleScope.launch(Dispatchers.IO) {
            streamInitModel?.apply {
                // Null data is not dual cam, so it goes to toggleAV(false).
                if (data?.mediaType == "DUAL_CAM") {
                    val controller = textureViewController ?: return@launch
                    streamVm.toggleDualCam(
                        false,
                        this,
                        liveCameraCallback,
                        isStreamActive,
                        controller
                    )
                } else {
                    streamVm.toggleAV(false, this, playerViewModel, data)
                }
            }
        }
        // Runs right away and does not wait for the IO toggle launched above.
        avMediaJob?.cancel()
        applyAvMediaItem(data)
    }

    // Minimizes the request board while time is left, otherwise marks it visible
    override fun onRequestBoardTimerTick(durationLeft: Long?, isWinner: Boolean) {
        // A null duration does nothing. requestedAt is not updated.
        durationLeft?.run {
            requestBoardMinimizeViewModel.requestedAt = System.currentTimeMillis()

            // A winner with logged set sends empty request board data once, then clears logged so
            // later ticks skip this.
            if(isWinner && requestBoardMinimizeViewModel.logged){
                streamVm.sendRequestBoard(
                    requestBoardMinimizeViewModel.createEmptyRequestBoardData()
                )
                requestBoardMinimizeViewModel.logged = false
                return
            }

            // Winners never get the minimized view.
            if(isWinner)
                return


            // Minimizes only when more than 1 remains, a start time is known and time is left.
            // Otherwise the board is only marked visible.
            if (requestBoardMinimizeViewModel.computeRemaining(
                    requestBoardMinimizeViewModel.requestBoardWrapper?.rbStartTime,
                    requestBoardMinimizeViewModel.requestBoardWrapper?.duration,
                    durationLeft
                ) > 1
                && requestBoardMinimizeViewModel.requestBoardWrapper?.rbStartTime != null
                && durationLeft > 0
            ) {
                requestBoardMinimizeViewModel.active = true
                requestBoardMinimizeViewModel.playing = false
                requestBoardMinimizeViewModel.onMinimizeToggled()
                requestBoardMinimizeViewModel.shownAt = System.currentTimeMillis()
                creationOptionsView.setRbMinizedViewVisibility(true)

                requestBoardMinimizeViewModel.timerText.observe(this@StreamCameraFragment) {
                    creationOptionsView.setRbMinimizeTime(it)
                }

                // A true celebrate value hides the minimized view.
                requestBoardMinimizeViewModel.celebrate.observe(this@StreamCameraFragment) {
                    if (it)
                        creationOptionsView.setRbMinizedViewVisibility(false)
                }
                requestBoardMinimizeViewModel.logIconAppears()

            } else {
                requestBoardMinimizeViewModel.visible = true
            }
        }
    }

    override fun showPoll(pollEntity: PollEntity?) {
        streamVm.logPollResults(pollEntity)
    }

    override fun showAma(amaEntity: AMAEntity?) {
        amaManager.showAmaEntity(amaEntity)
    }

    override fun onAmaUpdated(amaEntity: AMAEntity) {
        amaManager.updateAmaEntity(amaEntity)
    }

    override fun onPollMessage(data: PollMessageData) {
        streamVm.onPollMessage(data)
    }

    override fun onCommentWidgetData(commentWidgetData: CommentItem) {
        amaManager.showCommentWidget(commentWidgetData)
    }

    override fun toggleAudio(toggle: Boolean) {
        amaManager.setAudioEnabled(toggle)
    }

    override fun animateLiveGrid(scaleDown: Boolean) {
        if (scaleDown) {
            // The grid shrinks to 0.64 and shifts by -0.175 of its height, e.g. 1000 px tall gives
            // -175.
            ViewClickBinder.animate(
                liveGridView, 300,
                0F, -(liveGridView.height) * 0.175F,
                0.64F, 0.64F
            )
        } else {
            // Zero offsets and scale 1 undo the scale-down.
            ViewClickBinder.animate(
                liveGridView, 300, 0F, 0F, 1F, 1F
            )
        }
    }

    override fun onScaleDownChanged(scaleDown: Boolean) {
        requestBoard?.onScaleDown(scaleDown)
        animateLiveGrid(scaleDown)
    }

    override fun onAvMediaRemoved(data: AVMediaListItem?) {

    }

    override fun logEvent(event: BaseEvent) {
        creationLogger.logEvent(event)
    }

    override fun deleteComment(id: String) {
        streamVm.sendDeleteComment(id)
        // The toast shows right after sending and does not wait for any result.
        ToastUtils.showToast(resourceWrapper.getString(R.string.comment_deleted_success_msg))
    }

    override fun blockUser(id: String) {
        lifecycleScope.launch {
            // The callback is read before the suspending block call. The call is dropped if the
            // lifecycle scope ends first.
            val blockedCallback = getStreamListener().blockedCallback
            val isBlocked = streamVm.blockUser(id)
            blockedCallback.invoke(isBlocked)
        }
    }

    override fun scheduleStream(streamIdModel: StreamIdModel) {
        scheduleViewModel.deleteScheduled(streamIdModel)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityReady waits for the view's message queue and never runs if there is no view.
        view?.post {
            onActivityReady()
        }
    }
}
