package com.dorririx.platform.live.page.domain

import analytics.core.EventDao
import buffering.BufferingRecord
import android.content.Context
import android.util.ArrayMap
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.appinit.LanguageModel
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession
import com.dorririx.core.live.data.LiveChannelStreamIdModel
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.AnalyticsArgument
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.paywall.data.PaywallConfigModel
import com.dorririx.platform.live.pitara.presentation.model.CoinPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.CouponPitaraRedeemData
import com.dorririx.platform.live.pitara.presentation.model.PitaraRedeemData
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.platform.navigation.domain.NavigationLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import liveconfig.LiveWidgetViewConfig
import trailerevents.TrailerEventListener
import java.util.UUID

/**
 * The live page's analytics: every event goes to the platform's analytics store under the "live"
 * context, with the page's session id (lv_sid), the source the page was entered from and the
 * extra params handed in by the opener. A live card's session runs from startLiveSession to
 * onLiveStop; onNewStreamSeen runs each time a card's session starts.
 */
class LiveLoggerImp(
    private val context: Context,
    scope: CoroutineScope,
    private val params: Map<String, String>? = null,
    private val onNewStreamSeen: () -> Unit = {}
) : NavigationLogger(scope) {

    /** The page session; its id is sent as lv_sid with every event. */
    class SessionData(val sessionId: String = UUID.randomUUID().toString())

    /** Where the page was entered from: the screen's source and the app_src of its link. */
    class SourceInfo(val sourceName: String?, val appSource: String?)

    val sessionData = SessionData()

    private val analyticsManager: EventDao by lazy { PlatformComponentHolder.componentFlow!!.invoke().analyticsManager() }

    private val userSession: UserSession? by lazy { CommonComponentHolder.dependenciesProvider?.invoke()?.userSession }

    private var source: String? = null
    private var appSource: String? = null
    private var exitVia: String? = null
    private var streamId: String? = null
    private var isHlsStream: Boolean? = null
    private var analyticsArgument: AnalyticsArgument? = null

    private var cardStreamId: String? = null
    private var cardChannelId: String? = null
    private var cardSource: String? = null
    private var cardStartTime = 0L
    private var upcomingTimerTill: Int? = null
    private var viewerUid: Int? = null
    private val playbackStats = ArrayMap<String, String?>()

    private val sessionTracker = object : TrailerEventListener {
        override fun onTrailerPlaybackChanged(trailer: TrailerData?, inPip: Boolean) {
            click(if (inPip) "trailer_pip" else "trailer_full", trailer?.streamId, trailer?.channelId)
        }

        override fun onTrailerError(trailer: TrailerData?, errMsg: String?) {
            impression("trailer_error", trailer?.streamId, trailer?.channelId, "error" to errMsg)
        }

        override fun onTrailerLoaded(trailer: TrailerData?) {
            impression("trailer_loaded", trailer?.streamId, trailer?.channelId)
        }

        override fun onTrailerSkipped(trailer: TrailerData?, skipReason: String) {
            click("trailer_skip", trailer?.streamId, trailer?.channelId, "reason" to skipReason)
        }

        override fun onTrailerPlayback(trailer: TrailerData?, isTriggered: Boolean) {
            impression(if (isTriggered) "trailer_played" else "trailer_passed", trailer?.streamId, trailer?.channelId)
        }
    }

    fun getSessionTracker(): TrailerEventListener = sessionTracker

    fun getSourceInfo() = SourceInfo(source, appSource)

    fun getAnalyticsArgument() = analyticsArgument

    fun setSource(source: String?) {
        this.source = source
    }

    fun setAppSource(appSource: String?) {
        this.appSource = appSource
    }

    fun setExitVia(exitVia: String?) {
        this.exitVia = exitVia
    }

    fun setStreamId(streamId: String?) {
        this.streamId = streamId
    }

    fun setHlsStream(isHlsStream: Boolean?) {
        this.isHlsStream = isHlsStream
    }

    fun setAnalyticsArgument(analyticsArgument: AnalyticsArgument?) {
        this.analyticsArgument = analyticsArgument
    }

    fun logExit(via: String) {
        impression("live_exit", streamId, null, "exit_via" to (exitVia ?: via))
        exitVia = null
    }

    fun logDismiss(streamId: String?, channelId: String?, via: String) = click("dismiss", streamId, channelId, "via" to via)

    fun logDynamicRefresh(channelId: String?, started: Boolean) =
        impression(if (started) "dynamic_refresh_start" else "dynamic_refresh_stop", null, channelId)

    fun logFeedRefresh() = impression("feed_refresh", streamId, null)

    fun logSwipeEvent() = click("swipe", streamId, null)

    fun onLiveStart(config: LiveWidgetViewConfig?) {
        streamId = config?.liveStoryDet?.streamId
    }

    fun startLiveSession(config: LiveWidgetViewConfig?, source: String) {
        cardStreamId = config?.liveStoryDet?.streamId
        cardChannelId = config?.liveStoryDet?.channelId
        cardSource = source
        cardStartTime = System.currentTimeMillis()
        playbackStats.clear()
        onNewStreamSeen()
    }

    fun logLiveCardEvent(config: LiveWidgetViewConfig?, action: String) =
        impression(action, config?.liveStoryDet?.streamId, config?.liveStoryDet?.channelId, "live_card_id" to config?.widgetId)

    fun logLiveEvent(config: LiveWidgetViewConfig?, action: String) = logLiveCardEvent(config, action)

    fun logVideoStop(config: LiveWidgetViewConfig?) {
        if (cardStartTime == 0L) return
        impression(
            "video_stop", config?.liveStoryDet?.streamId, config?.liveStoryDet?.channelId,
            "watch_time" to (System.currentTimeMillis() - cardStartTime).toString(),
            "hls" to isHlsStream?.toString(),
            "viewer_uid" to viewerUid?.toString()
        )
    }

    fun updateSessionInfo(config: LiveWidgetViewConfig?) {
        if (cardStartTime == 0L) return
        val stats = playbackStats.entries.map { it.key to it.value }.toTypedArray()
        impression("live_session", config?.liveStoryDet?.streamId ?: cardStreamId, config?.liveStoryDet?.channelId ?: cardChannelId,
            "card_source" to cardSource, *stats)
    }

    fun onLiveStop(config: LiveWidgetViewConfig?) {
        cardStartTime = 0L
        cardSource = null
        upcomingTimerTill = null
    }

    fun startUpcomingSession(timerTill: Int) {
        upcomingTimerTill = timerTill
        impression("upcoming_card", streamId, null, "timer_till" to timerTill.toString())
    }

    fun onViewerUidChanged(uid: Int?, config: LiveWidgetViewConfig?) {
        viewerUid = uid
        streamId = config?.liveStoryDet?.streamId ?: streamId
    }

    fun logHostDropped(uid: String?, analyticsArgument: AnalyticsArgument?, source: String?) =
        impression("host_dropped", streamId, null, "uid" to uid, "entry_source" to analyticsArgument?.entrySource, "source" to source)

    fun updateStreamIds(error: String?) = impression("playback_error", streamId, null, "error" to error)

    fun updatePlaybackStats(length: Long?, resolution: String?, bitrate: Int?, protocol: String, bandwidth: Long, networkType: String?, mask: Int) {
        playbackStats["length"] = length?.toString()
        playbackStats["resolution"] = resolution
        playbackStats["bitrate"] = bitrate?.toString()
        playbackStats["protocol"] = protocol
        playbackStats["bandwidth"] = bandwidth.toString()
        playbackStats["network_type"] = networkType
        playbackStats["mask"] = mask.toString()
    }

    /** A stall of the stream's player: how long it lasted, what loaded meanwhile, at what quality. */
    fun logBufferingRecord(record: BufferingRecord) = impression(
        "buffering", streamId, null,
        "duration" to (record.endTime - record.startTime).toString(),
        "bytes" to record.totalBytes.toString(),
        "resolution" to record.resolution,
        "bitrate" to record.bitrate?.toString()
    )

    fun updateHosts(hosts: List<StreamHost>?, previousHostsCount: Int?, hostsCount: Int?, sourceInfo: SourceInfo?, analyticsArgument: AnalyticsArgument?) {
        if (previousHostsCount == hostsCount) return
        impression(
            "hosts_updated", streamId, null,
            "host_ids" to hosts?.joinToString(",") { it.id ?: it.uuid.toString() },
            "previous_count" to previousHostsCount?.toString(),
            "count" to hostsCount?.toString(),
            "source" to sourceInfo?.sourceName,
            "entry_source" to analyticsArgument?.entrySource
        )
    }

    fun logDoubleTap(model: LiveChannelStreamIdModel?) = click("double_tap", streamId, null)

    fun logLikeReaction(model: LiveChannelStreamIdModel?) = click("like", streamId, null)

    fun logViewersListClick(model: LiveChannelStreamIdModel?) = click("viewers_list", streamId, null)

    fun logCommentBoxClick(channelId: String?, streamId: String?) = click("comment_box", streamId, channelId)

    fun logRotateToggle(channelId: String?, streamId: String?) = click("rotate", streamId, channelId)

    fun logAudioToggle(muted: Boolean, channelId: String?, streamId: String?) =
        click(if (muted) "audio_off" else "audio_on", streamId, channelId)

    fun logCommentReaction(streamId: String?, channelId: String?) = click("comment_reaction", streamId, channelId)

    fun logCommentRejection(streamId: String?, channelId: String?, msg: String?) =
        impression("comment_rejected", streamId, channelId, "comment" to msg)

    fun logHoldComments(streamId: String?, channelId: String?) = click("hold_comments", streamId, channelId)

    fun logMiniProfileClick(userId: String?, streamId: String?, channelId: String?, source: String) =
        click("mini_profile", streamId, channelId, "profile_id" to userId, "click_source" to source)

    fun logViewProfile(userId: String, source: String, analyticsArgument: AnalyticsArgument?, sourceInfo: SourceInfo?) =
        click("view_profile", streamId, null, "profile_id" to userId, "click_source" to source,
            "entry_source" to analyticsArgument?.entrySource, "source" to sourceInfo?.sourceName)

    fun logFollowClick(userId: String, isFollowing: Boolean, followMode: String?, analyticsArgument: AnalyticsArgument?, source: String?) =
        click(if (isFollowing) "unfollow" else "follow", streamId, null, "profile_id" to userId, "follow_mode" to followMode,
            "entry_source" to analyticsArgument?.entrySource, "source" to source)

    /** The follow or unfollow of a profile shown on another screen (mini profile...). */
    fun logEvent(userId: String, follow: Boolean, screen: String, streamId: String?, channelId: String?) =
        click(if (follow) "follow" else "unfollow", streamId, channelId, "profile_id" to userId, "click_source" to screen)

    fun logShareButton(src: String?, streamId: String?, channelId: String?) = click("share", streamId, channelId, "click_source" to src)

    fun logJoinButtonClick(src: String?, streamId: String?, channelId: String?) = click("join", streamId, channelId, "click_source" to src)

    fun logJoinRequested(uid: String?, streamId: String?) = click("join_requested", streamId, null, "uid" to uid)

    fun logRequestToJoinSnackbarVisible(streamId: String?, channelId: String?) = impression("request_to_join", streamId, channelId)

    fun logCohostJoin(streamId: String?, userId: String?) = click("cohost_join", streamId, null, "profile_id" to userId)

    fun logUserStreamView(src: String?, streamId: String?, channelId: String?, hostId: String?) =
        impression("stream_view", streamId, channelId, "click_source" to src, "host_id" to hostId)

    fun logRemindMeClick(src: String?, streamId: String?, startTime: Long?) =
        click("remind_me", streamId, null, "click_source" to src, "start_time" to startTime?.toString())

    fun logStreamCta(streamId: String?, cta: String?, sourceName: String?) =
        click("stream_cta", streamId, null, "cta" to cta, "click_source" to sourceName)

    fun logGiftIconClick(streamId: String?, channelId: String?) = click("gift_icon", streamId, channelId)

    fun logGiftAttempt(giftId: String?, streamId: String?, channelId: String?) = click("gift_attempt", streamId, channelId, "gift_id" to giftId)

    fun logSendGift(giftId: String?, coins: Long?, streamId: String?, channelId: String?) =
        click("gift_sent", streamId, channelId, "gift_id" to giftId, "coins" to coins?.toString())

    fun logAmaPinned(streamId: String?, channelId: String?, liveStartTimeMs: Long?, message: String?) =
        impression("ama_pinned", streamId, channelId, "live_start_ts" to liveStartTimeMs?.toString(), "message" to message)

    fun logAmaOption(amaId: String?, amaStreamId: String?, liveStartTimeMs: Long?) =
        click("ama_option", amaStreamId, null, "ama_id" to amaId, "live_start_ts" to liveStartTimeMs?.toString())

    fun logAmaQuestionAsked(hostId: String?, chatRoomId: String?, coinBalance: Long?, isSuccessful: Boolean, amaPrice: Long?, questionId: String?) =
        click(
            "ama_question", streamId, null, "host_id" to hostId, "chat_room_id" to chatRoomId, "coins_balance" to coinBalance?.toString(),
            "status" to if (isSuccessful) "success" else "failure", "ama_price" to amaPrice?.toString(), "question_id" to questionId
        )

    fun logAmaProfanityError(hostId: String?, chatRoomId: String?, error: String?) =
        impression("ama_profanity", streamId, null, "host_id" to hostId, "chat_room_id" to chatRoomId, "error" to error)

    fun logPitaraTrigger(id: String?, pitaraId: String?, streamId: String?, channelId: String?) = pitara("pitara_trigger", id, pitaraId, streamId, channelId)

    fun logPrePitaraTrigger(id: String?, pitaraId: String?, streamId: String?, channelId: String?) = pitara("pre_pitara_trigger", id, pitaraId, streamId, channelId)

    fun logPitaraMature(id: String?, pitaraId: String?, streamId: String?, channelId: String?) = pitara("pitara_mature", id, pitaraId, streamId, channelId)

    fun logPitaraClick(id: String?, pitaraId: String?, streamId: String?, channelId: String?, pitaraResponse: String?) =
        pitara("pitara_click", id, pitaraId, streamId, channelId, pitaraResponse)

    fun logPitaraEnd(id: String?, pitaraId: String?, streamId: String?, channelId: String?, pitaraResponse: String?) =
        pitara("pitara_end", id, pitaraId, streamId, channelId, pitaraResponse)

    fun logPitaraUnlock(streamId: String?, hostId: String?, pitaraId: String?, redeemData: PitaraRedeemData?) {
        val reward = when (redeemData) {
            is CoinPitaraRedeemData -> redeemData.earnedCoins?.toString()
            is CouponPitaraRedeemData -> redeemData.value
            else -> null
        }
        click("pitara_unlock", streamId, null, "host_id" to hostId, "pitara_id" to pitaraId, "reward_type" to redeemData?.ty, "reward" to reward)
    }

    fun logCollectFreeCoins(model: PaywallConfigModel?) =
        click("collect_free_coins", model?.streamId, model?.channelId, "live_card_id" to model?.liveCardId)

    fun logPremiumShowPitara(model: PaywallConfigModel?, totalCoins: Long) =
        impression("premium_show_pitara", model?.streamId, model?.channelId, "live_card_id" to model?.liveCardId, "coins" to totalCoins.toString())

    fun logCommentSuggestionsShown(text: String?, streamId: String?) = impression("comment_suggestions", streamId, null, "suggestions" to text)

    fun logCommentSuggestionSent(id: String?, message: String?, streamId: String?) =
        click("comment_suggestion_sent", streamId, null, "suggestion_id" to id, "comment" to message)

    fun logCommentSuggestionClick(id: String?, message: String?, streamId: String?) =
        click("comment_suggestion", streamId, null, "suggestion_id" to id, "comment" to message)

    fun logLanguageSheetShown() = impression("language_sheet", null, null)

    fun logLanguageSave(languages: List<LanguageModel>) = click("language_save", null, null, "languages" to languages.joinToString(",") { it.id })

    fun logLanguageSkip() = click("language_skip", null, null)

    fun logGuestName(name: String?) = click("guest_name", streamId, null, "name" to name)

    fun logOverlayPopStore(streamType: String?, streamId: String?) = click("pop_store", streamId, null, "stream_type" to streamType)

    private fun pitara(action: String, id: String?, pitaraId: String?, streamId: String?, channelId: String?, response: String? = null) =
        click(action, streamId, channelId, "id" to id, "pitara_id" to pitaraId, "response" to response)

    private fun params(extra: Array<out Pair<String, String?>>): ArrayMap<String, String?> {
        val map = ArrayMap<String, String?>()
        params?.let { map.putAll(it) }
        map["user_id"] = userSession?.getId()
        map["source"] = source
        map["app_src"] = appSource
        analyticsArgument?.let {
            map["entry_source"] = it.entrySource
            map["tab"] = it.tab
        }
        extra.forEach { map[it.first] = it.second }
        return map
    }

    private fun click(action: String, streamId: String?, channelId: String?, vararg extra: Pair<String, String?>) =
        insert(AnalyticsEvent(EVENT_CLICK, EVENT_TYPE, params(extra), action, SCREEN, streamId, channelId, sessionData.sessionId))

    private fun impression(action: String, streamId: String?, channelId: String?, vararg extra: Pair<String, String?>) {
        val map = params(extra)
        streamId?.let { map["stid"] = it }
        channelId?.let { map["chid"] = it }
        insert(ImpressionEvent(EVENT_IMPRESSION, EVENT_TYPE, map, action, SCREEN, sessionData.sessionId))
    }

    private fun insert(event: BaseEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            analyticsManager.insertEvent(event)
        }
    }

    private companion object {
        const val EVENT_TYPE = "live"
        const val EVENT_CLICK = "click"
        const val EVENT_IMPRESSION = "impression"
        const val SCREEN = "LivePage"
    }
}
