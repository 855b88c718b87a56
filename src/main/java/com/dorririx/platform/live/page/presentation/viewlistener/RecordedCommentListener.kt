package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import navigationdata.LiveNavigationDataListener

/**
 * Handles the join button of a recorded stream's card by launching that stream and then logging a share
 * event.
 */
class RecordedCommentListener(
    private val livePageNavigator: LivePageNavigator,
    private val liveNavigationDataListener: LiveNavigationDataListener
) : LiveCommentListener {

    override fun onJoinLiveClicked(
        fullName: String?,
        userName: String?,
        creatorType: String?,
        imageUrl: String?,
        src: String,
        streamId: String?
    ) {
        livePageNavigator.openLiveStream(streamId)
        // The ids are read after the stream opens. If currentConfig or liveStoryDet is null, both
        // ids are logged as null.
        val stream = liveNavigationDataListener.widgetState.currentConfig?.liveStoryDet
        liveNavigationDataListener.liveLogger?.logShareButton(
            src,
            stream?.streamId,
            stream?.channelId
        )
    }
}
