/*
 * Sends poll analytics events for a live stream: creation requests, creations, starts and
 * closures. Call setChannelAndStream first, because every event reads the stored stream and
 * channel ids, and they stay null until set. Each log method builds the common parameter map
 * through buildBaseParams, adds its own fields and hands one event to the analytics manager, which
 * is resolved lazily on first use.
 */
package com.dorririx.creation.features.liveStream.qna

import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_api.data.events.StreamAnalyticsEvent
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.user.UserSessionManager
import kotlin.math.max
import kotlin.math.roundToInt

class PollCreatorLogger {

    private val analyticsManager by lazy { AnalyticsComponentHolder.analyticsComponent.analyticsManager }
    private var streamId: String? = null
    private var channelId: String? = null

    /**
     * Base map shared by all events. user_id is null when there is no current user, and the map is
     * mutable so each caller can add its own fields.
     */
    private fun buildBaseParams(
        streamId: String?,
        channelId: String?,
        pollId: String?
    ): MutableMap<String, String?> = mutableMapOf(
        "user_id" to UserSessionManager.getInstance().getCurrentUser()?.id,
        "stid" to streamId,
        "chid" to channelId,
        "poll_id" to pollId
    )

    // Turns the first two answer weights into percentage strings for both options
    private fun parseAnswerWeights(commaSeparatedAnswerWeights: String?): List<String> {
        var firstAnswer = 0
        var secondAnswer = 0

        commaSeparatedAnswerWeights?.let {
            // Expects at least two numeric values: fewer makes the index access throw, and a
            // non-number makes toFloat throw.
            val weights = it.split(",").map { it.trim().toFloat() }

            val totalAnswers = weights[0] + weights[1]
            // max(1f, ...) keeps the divisor above zero. For example, "3, 1" gives a total of 4
            // and a first share of 75, and "1, 2" gives 33.3, rounded to 33.
            firstAnswer = (weights[0] / max(1f, totalAnswers) * 100).roundToInt()
            // The second share is the remainder so the two add up to 100 (33 and 67), clamped at
            // 0. A zero total gives 0% and 0%, and null input leaves both at 0%.
            secondAnswer = if (totalAnswers == 0f) 0 else (100 - firstAnswer).coerceAtLeast(0)
        }

        return listOf("$firstAnswer%", "$secondAnswer%")
    }

    /**
     * Both slots fall back to a single space unless there are at least two options, so a list with
     * one option also gives two blanks.
     */
    private fun getOptionPair(options: List<String>?) =
        listOf(
            if (options != null && options.size >= 2) options[0] else " ",
            if (options != null && options.size >= 2) options[1] else " "
        )

    fun setChannelAndStream(channelId: String?, streamId: String?) {
        this.channelId = channelId
        this.streamId = streamId
    }

    fun logPollClosed(pollId: String?, answerWeights: String?, responseCount: Long?) {
        val data = parseAnswerWeights(answerWeights)

        val params = buildBaseParams(streamId, channelId, pollId)
        // A null count becomes the string "null" through Kotlin's nullable toString.
        params["responses"] = responseCount.toString()
        params["option1"] = data[0]
        params["option2"] = data[1]

        analyticsManager.insertEvent(
            ImpressionEvent(
                "impression",
                "live",
                params,
                "poll_closed",
                "Poll",
                null
            )
        )
    }

    /**
     * The stream and channel ids go into the event twice: once inside params and once as the
     * event's own arguments.
     */
    fun logPollCreated(pollRequestedId: String?, pollId: String) {
        val params = buildBaseParams(streamId, channelId, pollId)
        params["poll_requested_id"] = pollRequestedId
        analyticsManager.insertEvent(
            StreamAnalyticsEvent(
                "click",
                "live",
                params,
                "poll_created",
                "Poll",
                streamId,
                channelId,
                null
            )
        )
    }

    fun logPollCreateRequested(pollRequestedId: String) {
        val params = buildBaseParams(streamId, channelId, null)
        params["poll_requested_id"] = pollRequestedId
        analyticsManager.insertEvent(
            StreamAnalyticsEvent(
                "click",
                "live",
                params,
                "poll_create_requested",
                "Poll",
                streamId,
                channelId,
                null
            )
        )
    }

    fun logPollsInitiated(pollId: String?, pollQuestion: String?, options: List<String>?) {
        val optionPair = getOptionPair(options)
        val params = buildBaseParams(streamId, channelId, pollId)
        params["poll_question"] = pollQuestion
        params["option1"] = optionPair[0]
        params["option2"] = optionPair[1]
        analyticsManager.insertEvent(
            StreamAnalyticsEvent(
                "click",
                "live",
                params,
                "polls_initiated",
                "Poll",
                streamId,
                channelId,
                null
            )
        )
    }
}
