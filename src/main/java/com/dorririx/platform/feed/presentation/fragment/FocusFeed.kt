/*
 * Unless checkForFeedResume reports a resume, starts data observation and focuses the first feed
 * item.
 */
package com.dorririx.platform.feed.presentation.fragment

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun FeedFragment.focusFeed() = coroutineScope {

    if (!checkForFeedResume()) {
        // Launched as a child so focusFirstItem runs at once; coroutineScope still waits for this
        // job before returning.
        launch { startDataObservation() }
        feedViewListener.focusFirstItem()
    }
}
