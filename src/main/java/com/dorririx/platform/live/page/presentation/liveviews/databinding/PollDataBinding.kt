package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.common.extentions.safeGet
import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.core.rtmmodel.PollRtm
import com.dorririx.platform.live.page.domain.PollViewerLogger
import com.dorririx.platform.live.page.presentation.liveviews.PollView
import poll.PollImpressionEventModel
import kotlin.math.roundToInt

/**
 * The poll view's data: the poll the stream's channel sent, whether this viewer answered it and
 * with which option, the vote shares shown, and the poll's analytics (for the story the view shows).
 */
class PollDataBinding(private val view: PollView, private val logger: PollViewerLogger) {

    private var pollData: PollMessageData? = null
    private var answered = false
    private var selectedOption: Int? = null
    private var finalResults: Pair<Float, Float>? = null

    /** A new poll is shown; a later message of the same poll (its result) updates the shown shares. */
    fun updateFromRtm(rtm: PollRtm) {
        val isNewPoll = rtm.data.pollId != pollData?.pollId
        pollData = rtm.data
        if (isNewPoll) {
            answered = false
            selectedOption = null
            finalResults = null
            logger.trackPollRequested(streamId(), channelId(), liveCardId(), getPollId())
            view.onPollDataReceived(rtm.data)
        } else {
            view.updatePollResult()
        }
    }

    fun getPollData(): PollMessageData? = pollData

    fun getPollId(): String? = pollData?.pollId

    fun isAnswered(): Boolean = answered

    fun setAnswered(answered: Boolean) {
        this.answered = answered
    }

    /**
     * The two options' shares of the votes (0..1): the declared result's counts, else the counts
     * so far with this viewer's own vote; even when nobody voted.
     */
    fun getPercentages(): Pair<Float, Float> {
        finalResults?.let { return it }
        val data = pollData
        var count1 = data?.options?.safeGet(0)?.second ?: 0
        var count2 = data?.options?.safeGet(1)?.second ?: 0
        if (data?.result == null) {
            when (selectedOption) {
                1 -> count1++
                2 -> count2++
            }
        }
        val total = count1 + count2
        if (total == 0) return 0.5f to 0.5f
        return count1.toFloat() / total to count2.toFloat() / total
    }

    /** The shares as whole percents that add up to 100. */
    fun calculateResultPercentages(percent1: Float, percent2: Float): Pair<Int, Int> {
        val percent1Int = (percent1 * 100).roundToInt()
        return percent1Int to 100 - percent1Int
    }

    fun onPollLoaded() {
        logger.trackPollRendered(streamId(), channelId(), liveCardId(), getPollId())
    }

    fun onClosed() {
        logger.trackPollIconClick(streamId(), channelId(), liveCardId(), getPollId())
    }

    fun recordDismiss(reason: String) {
        logger.trackPollHidden(streamId(), channelId(), liveCardId(), getPollId(), reason)
    }

    fun recordOption(optionId: Int) {
        selectedOption = optionId
        val option = pollData?.options?.safeGet(optionId - 1)?.first
        logger.trackPollAnswered(streamId(), channelId(), liveCardId(), getPollId(), option ?: optionId.toString())
    }

    /** The poll ended: its shares stay as shown, and the result is logged. */
    fun saveFinalResults(percent1: Float, percent2: Float) {
        finalResults = percent1 to percent2
        val options = pollData?.result ?: pollData?.options
        logger.trackPollEnded(
            streamId(), channelId(), liveCardId(),
            PollImpressionEventModel(
                getPollId(),
                options?.safeGet(0)?.first,
                options?.safeGet(1)?.first,
                options?.safeGet(0)?.second,
                options?.safeGet(1)?.second
            )
        )
    }

    fun reset() {
        pollData = null
        answered = false
        selectedOption = null
        finalResults = null
    }

    private fun streamId() = view.liveWidgetViewConfig?.liveStoryDet?.streamId

    private fun channelId() = view.liveWidgetViewConfig?.liveStoryDet?.channelId

    private fun liveCardId() = view.liveWidgetViewConfig?.liveStoryDet?.id
}
