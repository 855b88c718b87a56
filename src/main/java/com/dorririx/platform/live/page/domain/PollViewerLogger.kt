/*
 * Records poll clicks and impressions on the live page through the platform analyticsManager. Each
 * track method starts from buildEventParams, which holds the user id and the stream, channel, live
 * card and poll ids. It then adds its own keys and wraps the map in an AnalyticsEvent for clicks
 * or an ImpressionEvent for impressions before calling insertEvent. The user session and analytics
 * manager are both looked up lazily, so both component holders must be populated before the first
 * track call.
 */
package com.dorririx.platform.live.page.domain

import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.platform.base.extentions.orEmptyString
import com.dorririx.platform.di.PlatformComponentHolder
import poll.PollImpressionEventModel

class PollViewerLogger {

    /**
     * Resolved lazily on first use; the !! throws if dependenciesProvider is not set by then.
     */
    val loginUserConfig by lazy {
        CommonComponentHolder
            .dependenciesProvider!!
            .invoke()
            .userSession
    }
    /**
     * Same lazy lookup as loginUserConfig; componentFlow must be non-null when the first event is
     * sent.
     */
    private val analyticsManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().analyticsManager()
    }

    /**
     * Builds the base map shared by every poll event. All five keys are always present, and each
     * value passes through orEmptyString so the map holds only Strings.
     */
    private fun buildEventParams(
        streamId: String?,
        channelId: String?,
        liveCardId: String?,
        pollId: String?
    ): MutableMap<String, String> {
        // getId is called for every event rather than cached, so each event carries the id the
        // session reports at that moment.
        val userId = loginUserConfig.getId()
        return mutableMapOf(
            "user_id" to orEmptyString(userId),
            "stid" to orEmptyString(streamId),
            "chid" to orEmptyString(channelId),
            "live_card_id" to orEmptyString(liveCardId),
            "poll_id" to orEmptyString(pollId)
        )
    }

    fun trackPollHidden(streamId: String?, channelId: String?, liveCardId: String?,  pollId: String?, exitSource: String) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        params["poll_exit_source"] = orEmptyString(exitSource)
        // AnalyticsEvent receives streamId and channelId twice: raw and nullable here, and as
        // string copies inside ext; the trailing null is passed by position.
        val event = AnalyticsEvent(
            eventType = "click",
            pageContext = "live",
            ext = params,
            action = "hide_poll",
            source = "Poll",
            streamId = streamId,
            channelId = channelId,
            null
        )
        analyticsManager.insertEvent(event)
    }

    fun trackPollAnswered(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?, optionSelected: String) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        params["optionSelected"] =  orEmptyString(optionSelected)
        val event = AnalyticsEvent(
            eventType = "click",
            pageContext = "live",
            ext = params,
            action = "poll_answered",
            source = "Poll",
            streamId = streamId,
            channelId = channelId,
            null
        )
        analyticsManager.insertEvent(event)
    }

    fun trackPollEnded(streamId: String?, channelId: String?, liveCardId: String?, pollImpressionEventModel: PollImpressionEventModel) {
        // Missing counts count as 0 in the total, so counts 3 and null give responses 3.
        val responses = (pollImpressionEventModel.option1Count ?: 0) + (pollImpressionEventModel.option2Count ?: 0)
        // pollId goes through orEmptyString here, and buildEventParams applies it again.
        val params = buildEventParams(streamId, channelId, liveCardId, orEmptyString(pollImpressionEventModel.pollId))
        params["responses"] = responses.toString()
        // Unlike responses, toString on a nullable count writes the text null when the count is
        // missing, so counts 3 and null send 3 and null.
        params["absolute_cnt_op1"] = pollImpressionEventModel.option1Count.toString()
        params["absolute_cnt_op2"] = pollImpressionEventModel.option2Count.toString()
        params["option1"] = pollImpressionEventModel.option1.toString()
        params["option2"] = pollImpressionEventModel.option2.toString()
        // ImpressionEvent takes no streamId or channelId arguments, so those ids reach it only
        // inside ext.
        val event = ImpressionEvent(
            eventType = "impression",
            pageContext = "live",
            ext = params,
            action = "poll_ended",
            source = "Poll",
            null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * Sends only the five base keys, with no event-specific additions.
     */
    fun trackPollIconClick(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        val event = AnalyticsEvent(
            eventType = "click",
            pageContext = "live",
            ext = params,
            action = "poll_icon_click",
            source = "Poll",
            streamId = streamId,
            channelId = channelId,
            null
        )
        analyticsManager.insertEvent(event)
    }

    fun trackPollRendered(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        // Same payload as trackPollRequested; only the action string differs.
        val event = ImpressionEvent(
            eventType = "impression",
            pageContext = "live",
            ext = params,
            action = "poll_rendered",
            source = "Poll",
            null
        )
        analyticsManager.insertEvent(event)
                    }

    fun trackPollRequested(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        val event = ImpressionEvent(
            eventType = "impression",
            pageContext = "live",
            ext = params,
            action = "poll_requested",
            source = "Poll",
            null
        )
        analyticsManager.insertEvent(event)
                    }

}
