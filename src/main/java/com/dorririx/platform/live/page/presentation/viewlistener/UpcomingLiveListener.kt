package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.page.presentation.fragment.LiveNavigationView
import navigationdata.LiveNavigationDataListener

/**
 * What an upcoming streams widget reports to its live page: its streamers' impressions and its
 * cards' count go to the page's live logger, its going out of view ends that session, and "more
 * live" moves the page on to its next card. The live page has no overlay for the widget to hide
 * and no page of all upcoming streams, so those two callbacks stay null.
 */
class UpcomingLiveListener(
    private val navigationDataListener: LiveNavigationDataListener,
    navigationView: LiveNavigationView
) {
    val onOverlayStateChange: ((Boolean) -> Unit)? = null
    val onMoreLiveClick: (() -> Unit)? = navigationView::scrollToNextCard
    val onViewAllClick: (() -> Unit)? = null

    fun logStreamerImpression(src: String, streamId: String?, channelId: String?, userId: String?) {
        navigationDataListener.liveLogger?.logUserStreamView(src, streamId, channelId, userId)
    }

    fun logUpcomingCardsCount(count: Int) {
        navigationDataListener.liveLogger?.startUpcomingSession(count)
    }

    fun onUpcomingWidgetInactive() {
        navigationDataListener.liveLogger?.onLiveStop(null)
    }
}
