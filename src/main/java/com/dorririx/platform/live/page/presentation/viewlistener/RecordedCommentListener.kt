package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import navigationdata.LiveNavigationDataListener

/**
 * Handles a comment post on a recorded stream by launching that stream and then logging a share
 * event.
 */
class RecordedCommentListener(
    private val livePageNavigator: LivePageNavigator,
    private val liveNavigationDataListener: LiveNavigationDataListener
) : LiveCommentListener {

    override fun onCommentPosted(
        fullName: String?,
        userName: String?,
        creatorType: String?,
        imageUrl: String?,
        src: String,
        streamId: String?
    ) {
        // The logged-in user is fetched again on every post, so a user change between posts is
        // picked up.
        val user = PlatformComponentHolder.getPlatform().navigation.getLoginUser()
        livePageNavigator.launchStream(fullName, userName, creatorType, imageUrl, user, true, streamId)
        // The ids are read after launchStream returns. If currentConfig or liveStoryDet is null, both
        // ids are logged as null.
        val stream = liveNavigationDataListener.widgetState.currentConfig?.liveStoryDet
        liveNavigationDataListener.liveLogger?.logShareButton(
            src,
            stream?.streamId,
            stream?.channelId
        )
    }
}
