/*
 * Sends a remind-me event for a streamer through the lazily resolved moEngageManager. logRemindMe
 * gathers whichever streamer fields are set into a string map and passes it, with the application
 * context, to trackEvent.
 */
package com.dorririx.platform.live.page.domain

import androidx.collection.ArrayMap
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.common.utils.DateTimeUtil
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.widgetconfig.Streamer

class MoEngageLiveLogger {
    /**
     * Resolved on first access, so componentFlow must be set before logRemindMe first runs; the !!
     * throws otherwise.
     */
    val moEngageManager by lazy {
        PlatformComponentHolder
            .componentFlow!!
            .invoke()
            .moEngageManager()
    }

    fun logRemindMe(streamer: Streamer?) {
        streamer ?: return
        // Only non-null fields get a key, so a streamer with every field null still sends the
        // event with an empty map.
        val notificationParams = ArrayMap<String, String>().also { notificationParams ->
            streamer.bigSqImgUrl?.let { notificationParams.put("imgUrl", it) }
            streamer.timeStamp?.let {
                // scheduleTime holds the formatted date text built from timeStamp, not the raw
                // number.
                DateTimeUtil.formatDateTime(it.toLong()).let {
                    notificationParams.put("scheduleTime", it)
                }
            }
            streamer.title?.let { notificationParams.put("title", it) }
            streamer.name?.let { notificationParams.put("name", it) }
            // The url key holds a deeplink built from channelId rather than the channel id itself.
            streamer.channelId?.let { notificationParams.put("url", LiveDeeplinkUtil.buildChannelDeeplink(it)) }
            streamer.streamId?.let { notificationParams.put("streamId", it) }
        }
        moEngageManager.trackEvent(AppContextHolder.context, "live_remind_me", notificationParams)
    }
}
