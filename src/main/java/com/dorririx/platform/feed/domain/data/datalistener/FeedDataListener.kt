package com.dorririx.platform.feed.domain.data.datalistener

/**
 * Hears the app-wide feed swipes (GlobalFeedDataListenerImp): counts them and reports the
 * forward ones.
 */
interface FeedDataListener {

    fun resetSwipeCount()

    fun onSwipe(previousIndex: Int, currentIndex: Int)

    fun getSwipeCount(): Int
}
