/*
 * Logs player clicks, quality views and control-panel views for recorded live playback, with event
 * type recorded_live. It keeps no shared state: the session id comes from the constructor, and
 * channel, stream and card ids arrive with each call. Impressions build their map through
 * buildParams, which reads the signed-in user id at send time. Clicks pass a fixed map and hand
 * stream, channel and session to the event as named arguments.
 */
package com.dorririx.platform.logger

import android.util.ArrayMap
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession
import com.dorririx.platform.base.extentions.toAnalyticsValue
import com.dorririx.platform.di.PlatformComponentHolder

/**
 * May be null, in which case the events carry a null sessionId and sendControlPanelImpression
 * sends a null lv_sid.
 */
class RecordedLiveLoggerImpl(
    override val liveSessionId: String?,
) : PlayerLogger {

    val loginUserConfig: UserSession by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }

    private val analyticsManager: EventDao by lazy { PlatformComponentHolder.componentFlow!!.invoke().analyticsManager() }

    /**
     * Calling toString on a null Long gives the text "null", so video_timestamp is always present
     * in the map.
     */
    override fun sendPlayerClick(
        clickSource: String,
        videoTimestamp: Long?,
        channelId: String?,
        streamId: String?,
    ) {
        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                mapOf(
                    "click_source" to clickSource.toAnalyticsValue(),
                    "video_timestamp" to videoTimestamp.toString()
                ),
                null,
                source = VALUE_LIVE_FEED,
                streamId = streamId,
                channelId = channelId,
                sessionId = liveSessionId
            )
        )
    }

    /**
     * stream_quality is added as given here, while sendQualityOptionClick first passes it through
     * toAnalyticsValue.
     */
    override fun sendStreamQualityImpression(
        streamQuality: String,
        channelId: String?,
        streamId: String?,
        liveCardId: String?
    ) {
        val params = buildParams(channelId, streamId, liveCardId)
        params["stream_quality"] = streamQuality
        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                params,
                null,
                VALUE_VIDEO_QUALITY,
                sessionId = liveSessionId
            )
        )
    }

    override fun sendControlPanelImpression(
        channelId: String?,
        streamId: String?,
        liveCardId: String?
    ) {
        val params = buildParams(channelId, streamId, liveCardId)
        // This is the only method that also puts the session id into the map as lv_sid, alongside
        // the sessionId argument.
        params["lv_sid"] = liveSessionId
        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                params,
                null,
                VALUE_CONTROL_PANEL,
                sessionId = liveSessionId
            )
        )
    }

    override fun sendQualityOptionClick(
        streamQuality: String,
        bitrate: String,
        optionSelected: String,
        channelId: String?,
        streamId: String?
    ) {
        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                mapOf(
                    "stream_quality" to streamQuality.toAnalyticsValue(),
                    "bitrate" to bitrate,
                    "options_selected" to optionSelected
                ),
                null,
                source = VALUE_LIVE_FEED,
                streamId = streamId,
                channelId = channelId,
                sessionId = liveSessionId
            )
        )
    }

    /**
     * Returns a new mutable map on each call so callers can add their own keys. user_id is null
     * when the session has no id, where the live logger would store "".
     */
    private fun buildParams(channelId: String?, streamId: String?, liveCardId: String?): ArrayMap<String, String?> {
        return ArrayMap<String, String?>().apply {
            this["user_id"] = loginUserConfig.getId()
            this["live_card_id"] = liveCardId
            this["stream_id"] = streamId
            this["channel_id"] = channelId
        }
    }

    companion object {
        private const val EVENT_TYPE = "recorded_live"
        private const val EVENT_NAME_IMPRESSION = "impression"
        private const val EVENT_NAME_CLICK = "click"

        // screen names
        private const val VALUE_LIVE_FEED = "live_feed"

        // value
        private const val VALUE_VIDEO_QUALITY = "video_quality"
        private const val VALUE_CONTROL_PANEL = "control_panel"
    }
}
