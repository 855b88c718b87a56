/*
 * Turns taps, dialog results and poll or AMA events on the live-stream camera screen into calls on
 * the stream view, the navigator and the optional logger. Each public property is a ready-made
 * listener or lambda that captures the constructor arguments, so the class holds no state of its
 * own beyond them. Destructive actions go through two steps: a listener opens a navigator dialog
 * and hands it one of the callback properties, and that callback logs and then tells the view.
 * Poll events become PollMessageData messages for the view, one kind when a poll starts and
 * another for result updates.
 */
package com.dorririx.creation.features.liveStream.viewlistener

import com.dorririx.common.live.comment.presentation.CommentInteractionListener
import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.creation.creationactions.CreationOptionListener
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.ama.AMAEntity
import com.dorririx.creation.features.liveStream.ama.AMAViewListener
import com.dorririx.creation.features.liveStream.ama.AmaListener
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.features.liveStream.navigator.StreamCameraNavigator
import com.dorririx.creation.features.liveStream.qna.PollBroadcast
import com.dorririx.creation.features.liveStream.qna.PollDismissListener
import com.dorririx.creation.features.liveStream.qna.PollEntity
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.LiveStreamUserResolver
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleActionListener
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import kq.HostItem
import callbacks.EventCallbacks
import java.util.concurrent.TimeUnit
import app.model.BaseItem as CommentItem

class StreamCameraListener internal constructor(
    streamCameraView: LiveStreamListener,
    navigator: StreamCameraNavigator,
    logger: CreationLoggerImp?
) {
    /**
     * Resolved on first use, which in this class happens only when blockedCallback builds a toast.
     */
    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }


    /**
     * Picks the action by its operation string. "go_live" is the only action that skips the
     * logger, and any unknown string does nothing.
     */
    val scheduleListener = object : ScheduleActionListener {
        override fun onScheduleAction(operation: String, scheduledModel: ScheduledModel) {
            when (operation) {
                "go_live" -> streamCameraView.goLive(scheduledModel)
                "edit" -> {
                    logger?.logScheduleAction("ScheduleEdit")
                    navigator.showScheduleLiveDialog(scheduledModel, "schedule_edit")
                }
                "delete" -> {
                    logger?.logScheduleAction("Cancel")
                    // The confirmation receives deleteScheduleCallback, so the logging and the
                    // actual deletion happen in that callback and not here.
                    navigator.showCancelScheduleConfirmation(scheduledModel, deleteScheduleCallback)
                }
                "share" -> {
                    logger?.logScheduleAction("Share")
                    navigator.shareSchedule(scheduledModel)
                }
                else -> {
                }
            }
        }

        override fun openScheduleLive() {
            // Opens the same dialog as the edit path but passes no model, so it relies on the
            // navigator's default. Only the source label differs from the edit path.
            navigator.showScheduleLiveDialog(scheduleSource = "schedule_live")
        }
    }

    /**
     * The logger gets the model as received, while the view gets the value returned by
     * LiveStreamUserResolver.resolve.
     */
    val deleteScheduleCallback: (ScheduledModel) -> Unit = {
        logger?.logScheduleDelete(it)
        streamCameraView.deleteSchedule(LiveStreamUserResolver.resolve(it))

    }

    val commentListener = object : CommentInteractionListener {
        override fun onCommentSelected(id: String?) {
            // A null id means no block dialog is shown.
            id?.let {
                navigator.showBlockUserDialog(
                    success = blockUserCallback,
                    id = it
                )
            }
        }

        override fun showCommentWidget(commentWidgetData: CommentItem) {
            streamCameraView.showCommentWidget(commentWidgetData)
        }

        override fun onCommentAction(id: String?, text: String?, userId: String?) {
            id?.let {
                // The dialog hands back the comment id; the text and user id go on as given here.
                navigator.showDeleteCommentsDialog(
                    success = { commentId: String, _: String?, _: String? -> deleteCommentCallback(commentId, text, userId) },
                    id = it,
                    userId = userId,
                    streamId = null
                )
            }
        }

    }

    /**
     * Only the id decides which comment the view removes. The comment text and the user id go to
     * the logger and nowhere else.
     */
    val deleteCommentCallback: (String, String?, String?) -> Unit =
        { id, comment, userId ->
            logger?.logDeleteComment(comment, userId)
            streamCameraView.deleteComment(id)
        }
    /**
     * Passed to the block-user dialog as its success action, so the block is logged first and then
     * applied by the view.
     */
    val blockUserCallback: (id: String) -> Unit = {
        logger?.logBlockUser(it)
        streamCameraView.blockUser(it)
    }

    val messageListener = object : EventCallbacks {
        // The event data is ignored: the end-live confirmation's Yes closes the stream.
        override fun notifyFirst(vararg data: Any?) {
            streamCameraView.closeStream()
        }

        override fun notifySecond(vararg data: Any?) {}
    }

    /**
     * Scaling set here is turned off again by pollListener.onPollDismissed and
     * amaListener.dismiss.
     */
    val scaleCameraViewCallback: (Boolean) -> Unit = {
        streamCameraView.setCameraScaled(it)
    }

    /**
     * The trailing Unit makes the lambda's return type Unit whatever showToast returns. On failure
     * the toast text is the block-user label and the failed label joined with " : ".
     */
    val blockedCallback = { blockedSuccessfully: Boolean ->
        if (blockedSuccessfully) {
            navigator.showToast(resourceProvider.getString(com.dorririx.common.R.string.user_blocked))
        } else {
            navigator.showToast("${resourceProvider.getString(com.dorririx.creation.R.string.block_user)} : ${resourceProvider.getString(com.dorririx.common.R.string.failed)}")
        }
        Unit
    }

    val pollListener = object : PollDismissListener {
        override fun onPollStarted(pollEntity: PollEntity) {
            // toSeconds truncates. For example, 15000 ms gives 15 seconds and 1999 ms gives 1
            // second.
            val duration = TimeUnit.MILLISECONDS.toSeconds(CreationConfig.featureConfig.liveStreamConfig.pollResultsWaitMs)
            val message =
                PollMessageData(
                    duration,
                    pollEntity.id,
                    pollEntity.question,
                    ArrayList(pollEntity.options.map { it to 0 }),
                    msgType = 101
                )
            streamCameraView.sendPollMessage(message)
        }

        override fun onPollDismissed(pollEntity: PollEntity?) {
            // The camera scale is reset before the ended state is shown. A null pollEntity is
            // passed to showPollEnded unchanged.
            streamCameraView.setCameraScaled(false)
            streamCameraView.showPollEnded(pollEntity)
        }

        override fun onPollPosted(pollEntity: PollEntity) {
            streamCameraView.showPollDetails(pollEntity)
        }

        override fun onPollBroadcast(
            pollResultsMessageData: PollBroadcast,
            isClosed: Boolean,
            isFinished: Boolean
        ) {
            // isClosed maps to isDeclared and isFinished maps to isFinalResult. The broadcast time
            // becomes the Long timer duration.
            val data = PollMessageData(
                timerDuration = pollResultsMessageData.time.toLong(),
                koralPollId = pollResultsMessageData.id,
                question = pollResultsMessageData.question,
                options = ArrayList(pollResultsMessageData.options.toList()),
                isDeclared = isClosed,
                isFinalResult = isFinished,
                msgType = 102
            )

            streamCameraView.updatePollResults(data)
        }
    }

    val amaListener = object  : AmaListener {
        override fun showAma(amaEntity: AMAEntity) {
            streamCameraView.showAma(amaEntity)
        }

        override fun setAmaEnabled(toggle: Boolean) {
            streamCameraView.setAmaEnabled(toggle)
        }

        override fun dismiss() {
            // Like a poll dismissal, closing the AMA panel first undoes any camera scaling.
            streamCameraView.setCameraScaled(false)
            streamCameraView.hideAma()
        }

    }

    val amaControlListener = object  : AMAViewListener {
        override fun openAma() {
            streamCameraView.openAma()
        }

        override fun clearAmaSelection() {
            // Passing null is how the selection is cleared.
            streamCameraView.setAmaSelection(null)
        }
    }

    val creationActionsListener = object : CreationOptionListener {

        override fun setActionsEnabled(status: Boolean) {
            streamCameraView.setActionsEnabled(status)
        }

        override fun resetView() {
            streamCameraView.resetView()
        }

        override fun refreshActions() {
            streamCameraView.refreshCreationActions()
        }

        override fun onRequestBoardClicked() {
            streamCameraView.onRequestBoardClicked()
        }
    }

    /**
     * Read through getThreeDotsClickCallback. It hands the tapped HostItem to the view's
     * three-dots menu.
     */
    private var threeDotsClickCallback: ((HostItem) -> Unit)? =
        { streamCameraView.showThreeDotsMenu(it) }

    fun getThreeDotsClickCallback(): ((HostItem) -> Unit)? {
        return threeDotsClickCallback
    }

    /**
     * Forwards the span count and position to the view unchanged.
     */
    val creatorGridSizeListener: (Int, Int) -> Unit =
        { spanCount, position ->
            streamCameraView.setCreatorGridSize(spanCount, position)
        }

    companion object
}
