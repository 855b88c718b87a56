package com.dorririx.platform.feed.util

import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.di.PlatformComponentHolder
import nq.MoEngageManager
import v.NotificationParams

object MoengageSwipeLogger {

    /**
     * Resolved on first use; throws if the component flow is not yet set.
     */
    val moEngageManager: MoEngageManager by lazy {
        PlatformComponentHolder.componentFlow!!()
            .moEngageManager()
    }

    // Swipe counts that trigger a MoEngage event, mapped to the event name
    private val nextStorySwipeEventMap: NotificationParams<Int, String> by lazy {
        NotificationParams<Int, String>().apply {
            put(7, "story_swipe_7")
            put(15, "story_swipe_15")
        }
    }

    /**
     * Only an exact count sends an event: 7 sends story_swipe_7, while 8 or 14 send nothing.
     */
    fun logSwipe(swipesDone: Int) {
        nextStorySwipeEventMap.forEach {
            if (it.key == swipesDone) {
                sendEvent(it.value)
            }
        }
    }

    private fun sendEvent(eventName: String) {
        val additionalData = NotificationParams<String, String?>()
        moEngageManager.trackEvent(AppContextHolder.context, eventName, additionalData)
    }
}
