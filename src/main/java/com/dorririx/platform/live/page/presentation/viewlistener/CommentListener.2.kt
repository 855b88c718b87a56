package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.platform.live.page.presentation.fragment.LivePageNavigationView
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import navigationdata.LiveNavigationDataListener

/**
 * Forwards comment UI events to the live logger, tagging each one with the current stream and
 * channel ids.
 */
class CommentListener constructor(
    private val liveListener: LivePageViewListenerImp,
    private val navigator: LivePageNavigator,
    private val navigationDataListener: LiveNavigationDataListener,
    private val navigationView: LivePageNavigationView
) : LiveCommentListener {
    override fun onCommentInputFocused() {
        // det is read again on each event rather than cached, so the ids match the story showing
        // at that moment. Both are null when none is loaded.
        val det = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        navigationDataListener.liveLogger?.logCommentReaction(det?.streamId, det?.channelId)
    }

    override fun onCommentPosted(msg: String) {
        val det = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        navigationDataListener.liveLogger?.logCommentRejection(det?.streamId, det?.channelId, msg)
    }

    override fun onUserMentioned(userId: String?) {
        // A mention with no id, or of the signed-in user, neither opens a profile nor logs
        // anything.
        if (userId != null && userId != liveListener.loginUserConfig.getUserId()) {
            navigator.openProfile(userId)

            val det = navigationDataListener.widgetState.currentConfig?.liveStoryDet
            // The "comment" tag marks profile opens that started from a mention in comments.
            navigationDataListener.liveLogger?.logMiniProfileClick(userId, det?.streamId, det?.channelId, "comment")
        }
    }

    /**
     * Login gating is delegated to the page view, so comments use the same login flow as the rest
     * of the page.
     */
    override fun runAfterLogin(block: () -> Unit) {
        navigationView.runAfterLogin(block)
    }

    override fun onCommentListDismissed() {
        val det = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        navigationDataListener.liveLogger?.logHoldComments(det?.streamId, det?.channelId)
    }
}
