/*
 * Turns comment-area events from a live story into analytics logs, a deferred action or a profile
 * navigation. Each handler reads the stream details from navigationDataListener's current widget
 * config when it is called. The ids therefore follow whichever stream is current, and nothing is
 * cached here.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.common.live.comment.presentation.LiveCommentListener
import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.platform.live.page.presentation.fragment.LiveNavigationView
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import rx.NoArgFunction
import navigationdata.LiveNavigationDataListener

class CommentListener(
    private val imp: LivePageViewListenerImp,
    private val navigator: LivePageNavigator,
    private val navigationDataListener: LiveNavigationDataListener,
    private val navigationView: LiveNavigationView
) : CommentViewListener, LiveCommentListener {
    /**
     * The stream and channel ids come from currentConfig?.liveStoryDet. If either is null the
     * logger still receives null ids, and if liveLogger is null nothing is logged; the next two
     * handlers work the same way.
     */
    override fun onCommentPosted(msg: String) {
        val streamDet = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        navigationDataListener.liveLogger?.logCommentRejection(streamDet?.streamId, streamDet?.channelId, msg)
    }
    override fun onCommentInputFocused() {
        val streamDet = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        navigationDataListener.liveLogger?.logCommentReaction(streamDet?.streamId, streamDet?.channelId)
    }
    override fun onCommentListDismissed() {
        val streamDet = navigationDataListener.widgetState.currentConfig?.liveStoryDet
        navigationDataListener.liveLogger?.logHoldComments(streamDet?.streamId, streamDet?.channelId)
    }
    /**
     * The block is only handed to navigationView.runDeferred, and when it actually runs is decided
     * there.
     */
    override fun runAfterLogin(block: NoArgFunction<Unit>) {
        navigationView.runDeferred { block() }
    }

    /**
     * A null mention, or the logged-in user's own id, does nothing. Otherwise the profile opens
     * first and the click is then logged with source "comment".
     */
    override fun onUserMentioned(mention: String?) {
        if(mention != null && mention != imp.loginUserConfig.id) {
            navigator.navigateToProfile(mention)
            val streamDet = navigationDataListener.widgetState.currentConfig?.liveStoryDet
            navigationDataListener.liveLogger?.logMiniProfileClick(
                mention,
                streamDet?.streamId,
                streamDet?.channelId,
                "comment"
            )
        }
    }
}
