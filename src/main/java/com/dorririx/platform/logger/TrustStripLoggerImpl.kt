/*
 * Logs the trust strip's start and closed impressions under event type live. Both send methods
 * read the user, card, stream, channel and lv_sid values from LiveRevampLoggerImpl's companion.
 * LiveRevampLoggerImpl.setSessionInfo must therefore have run for those keys to be filled. This
 * class's own setSessionInfo stores the ids and a new UUID in private companion fields of its own.
 */
package com.dorririx.platform.logger

import android.util.ArrayMap
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession
import com.dorririx.platform.di.PlatformComponentHolder
import java.util.UUID

class TrustStripLoggerImpl : TrustStripLogger {

    val loginUserConfig: UserSession by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }

    private val analyticsManager: EventDao by lazy { PlatformComponentHolder.componentFlow!!.invoke().analyticsManager() }

    override fun setSessionInfo(channelId: String?, streamId: String?, liveCardId: String?) {
        TrustStripLoggerImpl.channelId = channelId
        TrustStripLoggerImpl.streamId = streamId
        TrustStripLoggerImpl.userId = loginUserConfig.getId() ?: ""

        TrustStripLoggerImpl.liveCardId = liveCardId
        TrustStripLoggerImpl.lvSid = UUID.randomUUID().toString()
    }

    /**
     * Sends the five session keys only. lv_sid is empty text and the other keys are null if the
     * live logger has not started a session.
     */
    override fun sendStartImpression() {
        val params = ArrayMap<String, String?>()
        params["user_id"] = LiveRevampLoggerImpl.userId
        params["live_card_id"] = LiveRevampLoggerImpl.liveCardId
        params["stream_id"] = LiveRevampLoggerImpl.streamId
        params["channel_id"] = LiveRevampLoggerImpl.channelId
        params["lv_sid"] = LiveRevampLoggerImpl.lvSid

        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                params,
                null,
                VALUE_START,
                null
            )
        )
    }

    /**
     * stripSeen and duration are sent as decimal text, and isAuto picks auto or card_exit. For
     * example, (3, 15, true) adds strip_seen "3", duration "15" and exit_src auto.
     */
    override fun sendClosedImpression(stripSeen: Int, duration: Int, isAuto: Boolean) {
        val params = ArrayMap<String, String?>()
        params["user_id"] = LiveRevampLoggerImpl.userId
        params["live_card_id"] = LiveRevampLoggerImpl.liveCardId
        params["stream_id"] = LiveRevampLoggerImpl.streamId
        params["channel_id"] = LiveRevampLoggerImpl.channelId
        params["lv_sid"] = LiveRevampLoggerImpl.lvSid
        params["exit_src"] = if (isAuto) VALUE_AUTO else VALUE_CARD_EXIT
        params["strip_seen"] = stripSeen.toString()
        params["duration"] = duration.toString()

        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                params,
                null,
                VALUE_CLOSED,
                null
            )
        )
    }

    /**
     * These fields are private, so they are written only through setSessionInfo above.
     */
    companion object {
        private var userId: String? = null
        private var liveCardId: String? = null
        private var channelId: String? = null
        private var streamId: String? = null

        private var lvSid: String = ""

        private const val EVENT_TYPE = "live"
        private const val EVENT_NAME_IMPRESSION = "impression"

        // value
        private const val VALUE_START = "trust_strip_start"
        private const val VALUE_CLOSED = "trust_strip_closed"
        private const val VALUE_AUTO = "auto"
        private const val VALUE_CARD_EXIT = "card_exit"
    }
}
