/*
 * Records live-stream follow, profile and full-screen interactions as analytics events inserted
 * through the platform EventDao. setSessionInfo writes the channel, stream, card, source screen,
 * signed-in user id and a fresh random lvSid into companion-level fields. Every instance therefore
 * reads the same session values, and TrustStripLoggerImpl reads them too. Each send method copies
 * some of those fields into a new ArrayMap and wraps it in an ImpressionEvent or AnalyticsEvent
 * with event type "live". setSessionInfo has to run first: before it, the fields are null and
 * lvSid is empty.
 */
package com.dorririx.platform.logger

import android.util.ArrayMap
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession
import com.dorririx.platform.di.PlatformComponentHolder
import java.util.UUID

class LiveRevampLoggerImpl : LiveRevampLogger {

    /**
     * Resolved on first use, normally in setSessionInfo. The !! throws if the common dependencies
     * provider has not been installed by then.
     */
    val loginUserConfig: UserSession by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }

    /**
     * Resolved on the first send call. The !! throws if the platform component has not been
     * installed by then.
     */
    private val analyticsManager: EventDao by lazy { PlatformComponentHolder.componentFlow!!.invoke().analyticsManager() }

    /**
     * Instance properties forward to the companion, so they reflect the last setSessionInfo from
     * any instance.
     */
    override val lvSid: String get() = LiveRevampLoggerImpl.lvSid

    override val liveCardId: String? get() = LiveRevampLoggerImpl.liveCardId

    /**
     * Both impression methods send the full six-key session map. They differ only in the value
     * given to ImpressionEvent: follow_nudge here, follow_bottom_sheet below.
     */
    override fun sendFollowNudgeImpression() {
        val params = ArrayMap<String, String?>()
        params["user_id"] = userId
        params["live_card_id"] = liveCardId
        params["stream_id"] = streamId
        params["channel_id"] = channelId
        params["source_screen"] = sourceScreen
        params["lv_sid"] = lvSid

        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                params,
                null,
                VALUE_FOLLOW_NUDGE,
                null
            )
        )
    }

    override fun sendFollowBottomSheetImpression() {
        val params = ArrayMap<String, String?>()
        params["user_id"] = userId
        params["live_card_id"] = liveCardId
        params["stream_id"] = streamId
        params["channel_id"] = channelId
        params["source_screen"] = sourceScreen
        params["lv_sid"] = lvSid

        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                params,
                null,
                VALUE_FOLLOW_BOTTOM_SHEET,
                null
            )
        )
    }

    /**
     * The userId parameter shadows the companion field, so user_id is whatever the caller passes,
     * not the id stored by setSessionInfo. Only source_screen comes from the session.
     */
    override fun sendViewProfileClick(userId: String) {
        val params = ArrayMap<String, String?>()
        params["user_id"] = userId
        params["source_screen"] = sourceScreen

        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                params,
                VALUE_VIEW_PROFILE,
                VALUE_FOLLOW_BOTTOM_SHEET,
                null,
                null,
                null
            )
        )
    }

    /**
     * The userId parameter again shadows the session id. isFollowing true logs the click value
     * unfollow, false logs follow; for example, true yields unfollow paired with
     * follow_bottom_sheet.
     */
    override fun sendFollowClick(userId: String, isFollowing: Boolean) {
        val params = ArrayMap<String, String?>()
        params["user_id"] = userId
        params["live_card_id"] = liveCardId
        params["source_screen"] = sourceScreen

        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                params,
                if (isFollowing) VALUE_UNFOLLOW else VALUE_FOLLOW,
                VALUE_FOLLOW_BOTTOM_SHEET,
                null,
                null,
                null
            )
        )
    }

    /**
     * Each call generates a new UUID for lvSid, so events sent afterwards carry a different lv_sid
     * than earlier ones. A null id from the user session is stored as an empty string, so user_id
     * is "" rather than null once this has run.
     */
    override fun setSessionInfo(channelId: String?, streamId: String?, liveCardId: String?, sourceScreen: String?) {
        LiveRevampLoggerImpl.channelId = channelId
        LiveRevampLoggerImpl.streamId = streamId
        LiveRevampLoggerImpl.userId = loginUserConfig.getId() ?: ""

        LiveRevampLoggerImpl.liveCardId = liveCardId
        LiveRevampLoggerImpl.lvSid = UUID.randomUUID().toString()

        LiveRevampLoggerImpl.sourceScreen = sourceScreen
    }

    /**
     * Sends no stream, channel or lv_sid, and passes creator_name in the slot after the click
     * value, where the other clicks pass follow_bottom_sheet or follow_nudge.
     */
    override fun sendViewFollowBottomSheetClick() {
        val params = ArrayMap<String, String?>()
        params["user_id"] = userId
        params["live_card_id"] = liveCardId
        params["source_screen"] = sourceScreen

        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                params,
                VALUE_VIEW_FOLLOW_BOTTOM_SHEET,
                VALUE_CREATOR_NAME,
                null,
                null,
                null
            )
        )
    }

    override fun sendFollowNudgeClick() {
        val params = ArrayMap<String, String?>()
        params["user_id"] = userId
        params["live_card_id"] = liveCardId
        params["source_screen"] = sourceScreen

        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                params,
                VALUE_FOLLOW,
                VALUE_FOLLOW_NUDGE,
                null,
                null,
                null
            )
        )
    }

    /**
     * The SOURCE key takes the string from type.type. isFullScreen true logs full_screen and false
     * logs non_full_screen, both paired with live_feed.
     */
    override fun sendFullScreenToggle(isFullScreen: Boolean, type: FullScreenToggleSource) {
        val params = ArrayMap<String, String?>()
        params["user_id"] = userId
        params["live_card_id"] = liveCardId
        params["SOURCE"] = type.type
        params["source_screen"] = sourceScreen

        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                params,
                if (isFullScreen) VALUE_FULL_SCREEN else VALUE_NON_FULL_SCREEN,
                VALUE_LIVE_FEED,
                null,
                null,
                null
            )
        )
    }

    /**
     * Session state lives here rather than on instances, so a newly created logger still sees the
     * last session. Other classes can read these fields, but only this class can set them.
     */
    companion object {
        var userId: String? = null
            private set
        var liveCardId: String? = null
            private set
        var streamId: String? = null
            private set
        var channelId: String? = null
            private set
        /**
         * Empty until setSessionInfo runs; a UUID string after that.
         */
        var lvSid: String = ""
            private set
        /**
         * Unlike the fields above, sourceScreen cannot be read from outside this class.
         */
        private var sourceScreen: String? = null

        private const val EVENT_TYPE = "live"
        private const val EVENT_NAME_IMPRESSION = "impression"
        private const val EVENT_NAME_CLICK = "click"

        // screen names
        private const val VALUE_LIVE_FEED = "live_feed"

        private const val VALUE_CREATOR_NAME = "creator_name"

        // value
        private const val VALUE_FOLLOW_NUDGE = "follow_nudge"
        private const val VALUE_FOLLOW_BOTTOM_SHEET = "follow_bottom_sheet"
        private const val VALUE_VIEW_FOLLOW_BOTTOM_SHEET = "view_follow_bottom_sheet"
        private const val VALUE_VIEW_PROFILE = "view_profile"
        private const val VALUE_FOLLOW = "follow"
        private const val VALUE_UNFOLLOW = "unfollow"
        private const val VALUE_FULL_SCREEN = "full_screen"
        private const val VALUE_NON_FULL_SCREEN = "non_full_screen"
    }
}
