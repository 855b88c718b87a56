package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import navigationdata.LiveNavigationDataListener

/**
 * Opens a tapped stream, then logs a
 * share event for the current config's stream. The comment box's other calls (the login gate of
 * a sent comment among them) are the page's comment listener's.
 */
internal class LiveStreamClickListener(private val livePageNavigator: LivePageNavigator, private val navigationDataListener: LiveNavigationDataListener, commentListener: LiveCommentListener) : LiveCommentListener by commentListener {
    override fun onStreamItemClick(id: String?, namespaceId: String?, name: String?, groupId: String?, src: String, logId: String?){
        livePageNavigator.openLiveStream(id)
        val det = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        // Ids are null when no current config exists, and nothing is logged when liveLogger is
        // null.
        navigationDataListener.liveLogger?.logShareButton(src, det?.streamId, det?.channelId)
    }
}
