package com.dorririx.creation.features.liveStream.view

import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.TrailerInfo
import com.dorririx.creation.features.liveStream.ama.AMAEntity
import com.dorririx.creation.features.liveStream.qna.PollEntity
import kq.HostItem
import app.model.BaseItem as CommentItem

/**
 * What the live host's sheets, dialogs and listeners ask of the stream camera screen that hosts
 * them (found as their parent fragment). Every callback is a no-op, so a host overrides only the
 * events it handles.
 */
interface LiveStreamListener {
    /** The session of the stream being hosted; its streamId keys polls and requests. */
    fun getLiveStreamSession(): StreamInitModel

    fun goLive(scheduledModel: ScheduledModel) {}
    /** Deletes the scheduled stream of these ids. */
    fun deleteSchedule(streamIdModel: StreamIdModel) {}
    /** The host confirmed ending the live stream. */
    fun closeStream() {}

    fun showCommentWidget(commentWidgetData: CommentItem) {}
    fun deleteComment(id: String) {}
    fun blockUser(id: String) {}
    fun showThreeDotsMenu(hostItem: HostItem) {}
    fun setCreatorGridSize(spanCount: Int, position: Int) {}
    fun setCameraScaled(scaled: Boolean) {}

    fun sendPollMessage(message: PollMessageData) {}
    fun updatePollResults(data: PollMessageData) {}
    fun showPollDetails(pollEntity: PollEntity) {}
    fun showPollEnded(pollEntity: PollEntity?) {}

    fun openAma() {}
    fun showAma(amaEntity: AMAEntity?) {}
    fun hideAma() {}
    fun setAmaEnabled(toggle: Boolean) {}
    fun setAmaSelection(amaEntity: AMAEntity?) {}

    fun setActionsEnabled(status: Boolean) {}
    fun resetView() {}
    fun refreshCreationActions() {}

    /** The request board sheet closed: the seconds its board had left, and whether it had a winner. */
    fun onRequestBoardFinished(durationLeft: Long?, isWinner: Boolean) {}
    /** The request board's minimized icon was tapped. */
    fun onRequestBoardClicked() {}

    /** The picked trailer comes back through [onPicked]. */
    fun openTrailerPicker(id: String?, thumbUrl: String?, onPicked: (TrailerInfo) -> Unit) {}
    /** The picked image comes back through [onPicked] as its id and url. */
    fun openPosterImagePicker(id: String?, thumbUrl: String?, onPicked: (String, String) -> Unit) {}

    fun openMediaBrowser() {}
    fun playMedia(item: AVMediaListItem) {}
    fun replaceMedia(item: AVMediaListItem) {}
    fun stopMedia(item: AVMediaListItem) = stopLiveStream(item)
    fun stopLiveStream(item: AVMediaListItem?) {}
    fun endLiveStream(item: AVMediaListItem?) = stopLiveStream(item)
    fun replaceItem(newItem: AVMediaListItem?, oldItem: AVMediaListItem) {}
    fun onBackItemSelected(item: AVMediaListItem?) {}
    fun onGridItemSelected(item: AVMediaListItem) {}
}
