/*
 * Turns a Streamer into a string property map and sends it to MoEngage as a live_remind_me event.
 * The manager is taken from HomeComponentHolder's component factory on first use.
 */
package com.dorririx.homeImpl.shop

import androidx.collection.ArrayMap
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.utils.DateFormatUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.homeImpl.shop.model.Streamer
import moengage.MoEngageManager

class MoEngageLiveLogger {
    val moEngageManager: MoEngageManager by lazy {
        HomeComponentHolder.componentFactory!!.invoke().moEngage
    }

    fun logRemindMeEvent(streamer: Streamer?) {
        // A null streamer sends no event.
        if (streamer == null) return
        val properties = ArrayMap<String, String>()
        // Each property is added only when its field is non-null, so missing fields are left out.
        with(properties) {
            streamer.bigSqImgUrl?.let { put("imgUrl", it) }

            // The timestamp goes through toLong() and is formatted as an ISO date. If formatting
            // returns null, scheduleTime is left out.
            streamer.timeStamp?.let { date ->
                DateFormatUtils.formatIsoDate(date.toLong())
                    ?.let { properties["scheduleTime"] = it }
            }

            streamer.title?.let { put("title", it) }
            streamer.name?.let { put("name", it) }

            streamer.channelId
                ?.let { put("url", LiveDeeplinkUtil.buildChannelDeeplink(it)) }

            streamer.streamId?.let { put("streamId", it) }
        }

        moEngageManager.trackEvent(FragmentUtils.appContext, "live_remind_me", properties)
    }
}
