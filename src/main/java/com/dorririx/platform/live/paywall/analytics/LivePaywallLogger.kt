/*
 * Builds analytics events for the live paywall and hands each one to the analytics manager's
 * insertEvent. The ids stored by setIds and one session id per instance are copied into every
 * event, so setIds should run before logging or those entries are null. Each log method turns
 * numbers into strings, maps booleans to labels and stamps the current time in milliseconds. It
 * then wraps the map in an ImpressionEvent or, for the join-now and dismiss actions, an
 * AnalyticsEvent.
 */
package com.dorririx.platform.live.paywall.analytics

import analytics.core.EventDao as AnalyticsManager
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.platform.di.PlatformComponentHolder
import java.util.UUID

class LivePaywallLogger {

    /**
     * Resolved on the first log call, not at construction; componentFlow must be non-null by then
     * or the !! throws a NullPointerException.
     */
    private val analyticsManager: AnalyticsManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().analyticsManager()
    }
    private var channelId: String? = null
    private var streamId: String? = null
    private var userId: String? = null
    private var liveCardId: String? = null
    /**
     * Generated once per logger instance and attached to every event it sends, so all events from
     * one instance share a session id.
     */
    private var sessionId = UUID.randomUUID().toString()

    /**
     * Overwrites all four ids, including with null; events logged before this call, or after
     * passing null, carry null for those keys.
     */
    fun setIds(channelId: String?, streamId: String?, userId: String?, liveCardId: String?) {
        this.channelId = channelId
        this.streamId = streamId
        this.userId = userId
        this.liveCardId = liveCardId
    }

    fun logPremiumCoinsSheetImpression(
        showEndsIn: String,
        viewerCount: Long,
        coinsRequired: Long,
        coinsBalance: Long,
        loginState: Boolean,
        isFreeShow: Boolean
    ) {
        // Example: loginState=true, isFreeShow=false and viewerCount=1200 give login_state
        // "logged_in", Source "free_show_ended" and viewer_count "1200". The id entries may be
        // null, so the map's values are nullable.
        val analyticsData = mapOf(
            "show_end_in" to showEndsIn,
            "viewer_count" to viewerCount.toString(),
            "coins_required" to coinsRequired.toString(),
            "coins_balance" to coinsBalance.toString(),
            "login_state" to if (loginState) "logged_in" else "not_logged_in",
            "Source" to if (isFreeShow) "free_show" else "free_show_ended",
            "timestamp" to System.currentTimeMillis().toString(),

            "chid" to channelId,
            "stid" to streamId,
            "userid" to userId,
            "livecard_id" to liveCardId,
        )
        // Passes null as the fourth argument; "premium_coins_sheet" is what separates this
        // impression from the others this class sends.
        val impressionEvent = ImpressionEvent(
            "impression",
            "live",
            analyticsData,
            null,
            "premium_coins_sheet",
            this.sessionId
        )
        analyticsManager.insertEvent(impressionEvent)
    }


    fun logJoinNowClick(
        showEndsIn: String,
        viewerCount: Long,
        coinsRequired: Long,
        coinsBalance: Long,
        loginState: Boolean,
        isFreeShow: Boolean
    ) {
        // Same fields and labels as the coins-sheet impression, built at click time so the
        // timestamp reflects the click.
        val analyticsData = mapOf(
            "show_end_in" to showEndsIn,
            "viewer_count" to viewerCount.toString(),
            "coins_required" to coinsRequired.toString(),
            "coins_balance" to coinsBalance.toString(),
            "login_state" to if (loginState) "logged_in" else "not_logged_in",
            "Source" to if (isFreeShow) "free_show" else "free_show_ended",
            "timestamp" to System.currentTimeMillis().toString(),
            "chid" to channelId,
            "stid" to streamId,
            "userid" to userId,
            "livecard_id" to liveCardId,
        )
        // Unlike the impression events, this constructor also takes streamId and channelId
        // directly, in addition to their copies in the map.
        val clickEvent = AnalyticsEvent(
            "click",
            "live",
            analyticsData,
            "Join_now",
            "premium_free_show",
            streamId,
            channelId,
            sessionId
        )
        analyticsManager.insertEvent(clickEvent)
    }


    fun logFreeShowEndedImpression(
        viewerCount: Long,
        coinsRequired: Long,
        coinsBalance: Long,
        loginState: Boolean
    ) {
        // Omits show_end_in and Source, unlike the coins-sheet and join-now maps; only counts,
        // login state, time and ids are sent.
        val analyticsData = mapOf(
            "viewer_count" to viewerCount.toString(),
            "coins_required" to coinsRequired.toString(),
            "coins_balance" to coinsBalance.toString(),
            "login_state" to if (loginState) "logged_in" else "not_logged_in",
            "timestamp" to System.currentTimeMillis().toString(),
            "chid" to channelId,
            "stid" to streamId,
            "userid" to userId,
            "livecard_id" to liveCardId,
        )
        val impressionEvent = ImpressionEvent(
            "impression",
            "live",
            analyticsData,
            null,
            "premium_free_show_ended",
            sessionId
        )
        analyticsManager.insertEvent(impressionEvent)
    }


    fun logFirstFrameDuration(firstFrameDuration: Long) {
        // Sends the first-frame duration as a string, with no paywall counts or login state,
        // tagged "premium_show".
        val analyticsData = mapOf(
            "First_frame_duration" to firstFrameDuration.toString(),
            "timestamp" to System.currentTimeMillis().toString(),
            "chid" to channelId,
            "stid" to streamId,
            "userid" to userId,
            "livecard_id" to liveCardId,
        )
        val impressionEvent = ImpressionEvent(
            "impression",
            "live",
            analyticsData,
            null,
            "premium_show",
            sessionId
        )
        analyticsManager.insertEvent(impressionEvent)
    }

    fun logFreeShowWatchTime(
        showEndsIn: String,
        viewerCount: Long,
        coinsRequired: Long,
        coinsBalance: Long,
        loginState: Boolean,
        durationWatched: Long
    ) {
        // Same fields as the coins-sheet map minus Source, plus duration_watched; for example,
        // durationWatched=90000 is sent as "90000".
        val analyticsData = mapOf(
            "show_end_in" to showEndsIn,
            "viewer_count" to viewerCount.toString(),
            "coins_required" to coinsRequired.toString(),
            "coins_balance" to coinsBalance.toString(),
            "login_state" to if (loginState) "logged_in" else "not_logged_in",
            "duration_watched" to durationWatched.toString(),
            "timestamp" to System.currentTimeMillis().toString(),
            "chid" to channelId,
            "stid" to streamId,
            "userid" to userId,
            "livecard_id" to liveCardId,
        )
        // Shares the "premium_free_show" argument with the join-now and dismiss clicks, but is
        // sent as an impression.
        val impressionEvent = ImpressionEvent(
            "impression",
            "live",
            analyticsData,
            null,
            "premium_free_show",
            sessionId
        )
        analyticsManager.insertEvent(impressionEvent)
    }

    /** The paywall left the stream, [duration] ms after its coin balance was fetched. */
    fun logPaywallDismissed(duration: Long) {
        // Only the duration, the time and the ids are sent; the event reuses the "click" type,
        // with "dismiss" where the join-now event has "Join_now".
        val analyticsData = mapOf(
            "duration" to duration.toString(),
            "timestamp" to System.currentTimeMillis().toString(),
            "chid" to channelId,
            "stid" to streamId,
            "userid" to userId,
            "livecard_id" to liveCardId,
        )
        analyticsManager.insertEvent(
            AnalyticsEvent("click", "live", analyticsData, "dismiss", "premium_free_show", streamId, channelId, sessionId)
        )
    }
}
