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
 * events it handles; where a sheet asks in its own words for what the stream camera does under
 * another name, the sheet's call hands on to it.
 */
interface LiveStreamListener {
    /** The session of the stream being hosted; its streamId keys polls and requests. */
    fun getLiveStreamSession(): StreamInitModel

    fun goLive(scheduledModel: ScheduledModel) {}
    /** Deletes the scheduled stream of these ids. */
    fun scheduleStream(streamIdModel: StreamIdModel) {}
    fun refreshRealtime() {}
    fun onGoLive() {}
    fun closeStream() {}
    fun onStreamStatusChanged(isStreamOnline: Boolean) {}
    fun onRenderSizeChanged(width: Int, height: Int) {}

    fun onCommentWidgetData(commentWidgetData: CommentItem) {}
    fun deleteComment(id: String) {}
    fun blockUser(id: String) {}
    fun onLiveHostSelected(liveHost: HostItem?) {}
    fun setCreatorGridSize(spanCount: Int, position: Int) {}
    /** The camera view scales down (a sheet over it) or back up. */
    fun onScaleDownChanged(scaleDown: Boolean) {}
    fun setBlankMode(scaleDown: Boolean) {}
    fun animateLiveGrid(scaleDown: Boolean) {}

    /** A poll message (a poll that starts, or its latest results) goes out on the channel. */
    fun onPollMessage(pollMessageData: PollMessageData) {}
    fun onPollEntity(pollEntity: PollEntity?) {}
    fun showPoll(pollEntity: PollEntity?) {}

    fun openAma() {}
    fun showAma(amaEntity: AMAEntity?) {}
    fun onAmaUpdated(amaEntity: AMAEntity) {}
    fun stopAmaSession() {}
    fun hideAma() = stopAmaSession()
    fun setAmaEnabled(toggle: Boolean) {}
    fun setAmaSelection(amaEntity: AMAEntity?) {}
    fun toggleAudio(toggle: Boolean) {}

    fun setActionsEnabled(status: Boolean) {}
    fun resetView() {}
    fun refreshCreationActions() {}

    fun onRequestBoardClosed() {}
    fun onRequestBoardTimerTick(durationLeft: Long?, isWinner: Boolean) {}
    fun onRequestBoardFinished(requestId: Long?, success: Boolean) = onRequestBoardClosed()

    /** The picked trailer comes back through [addEditListener] as its title and video url. */
    fun showTrailerPicker(preSelectedId: String?, preSelectedUrl: String?, addEditListener: (title: String, videoUrl: String) -> Unit) {}
    /** The added or edited trailer comes back through [addEditTrailerListener]. */
    fun showTrailerEditor(trailerId: String?, trailerUrl: String?, addEditTrailerListener: ((trailerInfo: TrailerInfo) -> Unit)?) {}
    /** The picked trailer comes back through [onPicked]. */
    fun openTrailerPicker(id: String?, thumbUrl: String?, onPicked: (TrailerInfo) -> Unit) =
        showTrailerEditor(id, thumbUrl, onPicked)
    /** The picked image comes back through [onPicked] as its id and url. */
    fun openPosterImagePicker(id: String?, thumbUrl: String?, onPicked: (String, String) -> Unit) {}

    /** Plays [data] as the stream's AV media, in place of [replacedItem] if one was playing. */
    fun playAvStream(data: AVMediaListItem?, replacedItem: AVMediaListItem?) {}
    fun stopAvStream(data: AVMediaListItem?) {}
    fun onAvMediaSelected(data: AVMediaListItem?) {}
    fun onAvMediaRemoved(data: AVMediaListItem?) {}
    fun openMediaBrowser() {}
    fun playMedia(item: AVMediaListItem) = playAvStream(item, null)
    fun replaceMedia(item: AVMediaListItem) = playAvStream(item, null)
    fun stopMedia(item: AVMediaListItem) = stopAvStream(item)
    fun stopLiveStream(item: AVMediaListItem?) = stopAvStream(item)
    fun endLiveStream(item: AVMediaListItem?) = stopAvStream(item)
    fun replaceItem(newItem: AVMediaListItem?, oldItem: AVMediaListItem) = playAvStream(newItem, oldItem)
    fun onBackItemSelected(item: AVMediaListItem?) {}
    fun onGridItemSelected(item: AVMediaListItem) = onAvMediaSelected(item)
}
