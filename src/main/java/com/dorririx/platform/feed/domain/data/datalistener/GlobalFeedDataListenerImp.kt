/*
 * Counts swipes through a feed and sorts each move into forward or backward by comparing the
 * previous and current positions. Every onSwipe call adds to a total that resetSwipeCount clears.
 * A forward move from a known position also logs the running forward total on a background
 * coroutine in the supplied scope.
 */
package com.dorririx.platform.feed.domain.data.datalistener

import com.dorririx.platform.feed.util.MoengageSwipeLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GlobalFeedDataListenerImp(
    private val scope: CoroutineScope
) : FeedDataListener {

    var forwardCount: Int = 0
        private set

    private var backwardCount: Int = 0
    private var swipeCount: Int = 0

    override fun resetSwipeCount() {
        swipeCount = 0
    }

    override fun onSwipe(previousIndex: Int, currentIndex: Int) {
        swipeCount++

        when {
            previousIndex != -1 -> when {
                currentIndex > previousIndex -> {
                    forwardCount++
                    val count = forwardCount
                    scope.launch(Dispatchers.Default) {
                        MoengageSwipeLogger.logSwipe(count)
                    }
                }
                currentIndex < previousIndex -> {
                    backwardCount++
                }
            }

            // A previousIndex of -1 means there is no earlier position. Any current index above
            // zero then counts as forward, but nothing is logged.
            currentIndex > 0 -> {
                forwardCount++
            }
        }
    }

    override fun getSwipeCount(): Int {
        return swipeCount
    }
}
