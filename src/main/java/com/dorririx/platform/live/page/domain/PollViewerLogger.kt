package com.dorririx.platform.live.page.domain

import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.platform.base.extentions.safeString
import com.dorririx.platform.di.PlatformComponentHolder
import poll.PollImpressionEventModel

internal class PollViewerLogger {

    /**
     * Resolved lazily on first use; the !! throws if componentProvider is not set by then.
     */
    val loginUserConfig by lazy {
        CommonComponentHolder
            .componentProvider!!
            .invoke()
            .loginUserConfig()
    }
    private val analyticsManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().analyticsManager()
    }

    /**
     * Builds the base map shared by every poll event. All five keys are always present, and each
     * value passes through safeString so the map holds only Strings.
     */
    private fun buildEventParams(
        streamId: String?,
        channelId: String?,
        liveCardId: String?,
        pollId: String?
    ): MutableMap<String, String> {
        // This is null when no user is logged in.
        val userId = loginUserConfig.loggedInUser?.userId
        return mutableMapOf(
            "user_id" to safeString(userId),
            "stid" to safeString(streamId),
            "chid" to safeString(channelId),
            "live_card_id" to safeString(liveCardId),
            "poll_id" to safeString(pollId)
        )
    }

    /**
     * Adds poll_exit_source on top of the base params.
     */
    fun trackPollHidden(streamId: String?, channelId: String?, liveCardId: String?,  pollId: String?, exitSource: String) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        params["poll_exit_source"] = safeString(exitSource)
        // Click events also pass stid and chid as separate fields besides the params map.
        val event = AnalyticsEvent(
            eventType = "click",
            category = "live",
            params = params,
            action = "hide_poll",
            screen = "Poll",
            stid = streamId,
            chid = channelId,
            null
        )
        analyticsManager.logEvent(event)
    }

    fun trackPollAnswered(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?, optionSelected: String) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        params["optionSelected"] =  safeString(optionSelected)
        val event = AnalyticsEvent(
            eventType = "click",
            category = "live",
            params = params,
            action = "poll_answered",
            screen = "Poll",
            stid = streamId,
            chid = channelId,
            null
        )
        analyticsManager.logEvent(event)
    }

    fun trackPollEnded(streamId: String?, channelId: String?, liveCardId: String?, pollImpressionEventModel: PollImpressionEventModel) {
        // A missing count counts as 0 here. For example, option1Count 3 and option2Count null give
        // responses "3".
        val responses = (pollImpressionEventModel.option1Count ?: 0) + (pollImpressionEventModel.option2Count ?: 0)
        // pollId goes through safeString here, and buildEventParams applies it again.
        val params = buildEventParams(streamId, channelId, liveCardId, safeString(pollImpressionEventModel.pollId))
        params["responses"] = responses.toString()
        // Unlike responses, these use toString on the nullable counts, so a missing count is sent
        // as the text "null".
        params["absolute_cnt_op1"] = pollImpressionEventModel.option1Count.toString()
        params["absolute_cnt_op2"] = pollImpressionEventModel.option2Count.toString()
        params["option1"] = pollImpressionEventModel.option1.toString()
        params["option2"] = pollImpressionEventModel.option2.toString()
        // Impression events take no stid or chid fields, so the ids reach the event only through
        // params.
        val event = ImpressionEvent(
            eventType = "impression",
            category = "live",
            params = params,
            action = "poll_ended",
            screen = "Poll",
            null
        )
        analyticsManager.logEvent(event)
    }

    fun trackPollIconClick(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        val event = AnalyticsEvent(
            eventType = "click",
            category = "live",
            params = params,
            action = "poll_icon_click",
            screen = "Poll",
            stid = streamId,
            chid = channelId,
            null
        )
        analyticsManager.logEvent(event)
    }

    fun trackPollRendered(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        val event = ImpressionEvent(
            eventType = "impression",
            category = "live",
            params = params,
            action = "poll_rendered",
            screen = "Poll",
            null
        )
        analyticsManager.logEvent(event)
                    }

    fun trackPollRequested(streamId: String?, channelId: String?, liveCardId: String?, pollId: String?) {
        val params = buildEventParams(streamId, channelId, liveCardId, pollId)
        val event = ImpressionEvent(
            eventType = "impression",
            category = "live",
            params = params,
            action = "poll_requested",
            screen = "Poll",
            null
        )
        analyticsManager.logEvent(event)
                    }

}
