/*
 * Builds analytics events for the request board and hands each one to the analytics manager. Close
 * and icon clicks become StreamAnalyticsEvent, while render and vote count become ImpressionEvent.
 * All four events share a launch id built from the board id and timestamp, plus the current time,
 * so events from one board launch can be grouped. Channel and stream ids come from
 * setStreamContext, which should run before logging; until then they are null.
 */
package com.dorririx.creation.features.RequestBoard

import android.content.Context
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_api.data.events.StreamAnalyticsEvent
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.rtmmodel.RequestBoardItem
import com.dorririx.common.user.UserSessionManager

class RequestBoardLogger(context: Context, private val sessionId: String?) {

    private var channelId: String? = null
    private var streamId: String? = null
    /**
     * Resolved on the first event, so constructing the logger does not touch the analytics
     * component.
     */
    private val analyticsManager by lazy { AnalyticsComponentHolder.analyticsComponent.analyticsManager }

    /**
     * Plain concatenation with no separator: for example, rbId "rb" and 42 give "rb42", and a null
     * part is rendered as the text null.
     */
    private fun buildLaunchId(
        rbId: String?,
        timesStamp: Long?
    ) = "$rbId$timesStamp"

    /**
     * Click events pass these ids as constructor arguments, while impression events put them in
     * the tracking map as chid and stid.
     */
    fun setStreamContext(channelId: String?, streamId: String?) {
        this.channelId = channelId
        this.streamId = streamId
    }

    fun logCloseClick(
        rbId: String?,
        timesStamp: Long?,
        duration: Long?,
        postClickBehaviour: String?
    ) {
        // String templates turn a null duration or timestamp into "null" rather than dropping the
        // key.
        val eventTracking = mapOf(
            "rb_launchId" to buildLaunchId(rbId, timesStamp),
            "user_id" to UserSessionManager.getInstance().getUserId(),
            "click_cta" to "RB_Close",
            "post_click_behaviour" to postClickBehaviour,
            "duration" to "$duration",
            "timestamp" to "$timesStamp",
            "current_timestamp" to System.currentTimeMillis().toString()
        )

        val event = StreamAnalyticsEvent(
            "click",
            "live",
            eventTracking,
            "RB_Close",
            "creation_stream",
            streamId,
            channelId,
            sessionId
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Unlike the click events, this map carries no user_id.
     */
    fun logRenderImpression(
        rbId: String?,
        timesStamp: Long?
    ) {
        val eventTracking = mapOf(
            "rb_launchId" to buildLaunchId(rbId, timesStamp),
            "timestamp" to "$timesStamp",
            "chid" to channelId,
            "stid" to streamId,
            "current_timestamp" to System.currentTimeMillis().toString()
        )

        val event = ImpressionEvent(
            "impression",
            "live",
            eventTracking,
            "RB_Render",
            "creation_stream",
            sessionId
        )

        analyticsManager.insertEvent(event)
    }

    fun logIconClick(
        rbId: String?,
        timesStamp: Long?,
        duration: Long?,
        postClickBehaviour: String?
    ) {
        val eventTracking = mapOf(
            "rb_launchId" to buildLaunchId(rbId, timesStamp),
            "user_id" to UserSessionManager.getInstance().getUserId(),
            "click_cta" to "RB_Icon",
            "post_click_behaviour" to postClickBehaviour,
            "duration" to "$duration",
            "timestamp" to "$timesStamp",
            "current_timestamp" to System.currentTimeMillis().toString()
        )

        val event = StreamAnalyticsEvent(
            "click",
            "live",
            eventTracking,
            "RB_Icon",
            "creation_stream",
            streamId,
            channelId,
            sessionId
        )

        analyticsManager.insertEvent(event)
    }

    fun logVoteCountImpression(
        rbId: String?,
        timesStamp: Long?,
        itemNames: List<RequestBoardItem>?
    ) {
        // The whole item list goes in as one JSON string under rbi, not as separate keys.
        val eventTracking = mapOf(
            "rb_launchId" to buildLaunchId(rbId, timesStamp),
            "user_id" to UserSessionManager.getInstance().getUserId(),
            "timestamp" to "$timesStamp",
            "rbi" to GsonParser.toJson(itemNames),
            "chid" to channelId,
            "stid" to streamId,
            "current_timestamp" to System.currentTimeMillis().toString()
        )

        val event = ImpressionEvent(
            "impression",
            "live",
            eventTracking,
            "rb_votecount",
            "creation_stream",
            sessionId
        )

        analyticsManager.insertEvent(event)
    }
}
