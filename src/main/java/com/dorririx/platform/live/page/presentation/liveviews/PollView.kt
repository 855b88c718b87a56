/*
 * Shows a two-option live-stream poll with a countdown, lets the viewer answer once, then shows
 * percentage results. onPollDataReceived fills the texts, resets the layout, applies the gradients
 * and starts a countdown coroutine. At zero, the countdown either starts the delayed final-result
 * reveal or, when only the icon is shown, collapses the poll. Answer state is split between
 * pollDataBinding and the local pollSubmitted flag, and resetPoll clears both and cancels both
 * jobs. updatePollResult reads the stored answer history on the IO dispatcher, then picks between
 * final and live results on the main thread.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible

import com.dorririx.common.R
import com.dorririx.common.extentions.clearText
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.extentions.show
import com.dorririx.common.live.comment.presentation.FollowListener
import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.core.rtmmodel.PollRtm
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import app.creation.isNotNullOrEmpty
import com.dorririx.platform.base.extentions.setWidgetActive
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.domain.PollViewerLogger
import com.dorririx.platform.live.page.presentation.liveviews.databinding.PollDataBinding
import com.dorririx.platform.live.page.presentation.liveviews.header.data.dao.PollAnsweredHistoryModel
import com.dorririx.platform.R as PlatformR

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import resource.ResourceProvider

import liveconfig.LiveWidgetViewConfig

import com.dorririx.common.utils.TypefaceCache

import liveheader.BaseLiveHeaderView
import livewidget.LiveWidget

import pollhistory.PollAnsweredHistoryDao

import bindings.PollLayoutBinding

class PollView(context: Context, attrs: AttributeSet) : BaseLiveHeaderView(context, attrs), LiveWidget {

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }
    val pollViewerLogger: PollViewerLogger by lazy {
        PlatformComponentHolder.getPlatform().getPollViewerLogger()
    }
    /**
     * Inflated once at construction with this view passed as the parent, so every view reference
     * below comes from this binding.
     */
    private val binding: PollLayoutBinding =
        PollLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Created on first access, which is resetPoll in init, so the logger is also resolved during
     * construction.
     */
    private val pollDataBinding: PollDataBinding by lazy {
        PollDataBinding(this, pollViewerLogger)
    }

    /**
     * Holds the five-second final-result reveal. It is cancelled before each relaunch, by
     * resetPoll and by updatePollResult when a server result arrives first.
     */
    private var endTimerJob: Job? = null
    private var countdownJob: Job? = null
    /**
     * Overwritten per poll from the message duration. It is also the divisor in setPollProgress,
     * so a zero duration gives 0f/0 = NaN, which converts to a progress of 0.
     */
    private var pollDurationSeconds: Int = 30
    /**
     * Seconds left on the timer. Zero means time ran out, and showPollLayout and showAltOptions
     * then keep the timer group hidden.
     */
    private var pollProgress: Int = pollDurationSeconds
    var liveStreamVisible = false
    var pollProgressListener: FollowListener? = null
    /**
     * Set only by showFinalResults, not by picking an option. isPollAnswered relies on this
     * difference.
     */
    private var pollSubmitted = false
    val pollAnsweredHistory: PollAnsweredHistoryDao by lazy {
        PlatformComponentHolder.getPlatform().getPollAnsweredHistory()
    }

    /**
     * Reset runs first so the widget starts with cleared texts, hidden layouts and inactive state.
     * The progress of 1000 is the full bar on the scale setPollProgress uses.
     */
    init {
        resetPoll()
        val typeface = TypefaceCache.loadTypeface("fonts/roboto-medium.ttf")
        binding.pollTimerText.typeface = typeface
        binding.pollTimerProgress.progress = 1000

        binding.hideButton.setOnClickListener { onHideClicked() }
        // Option ids 1 and 2 flow through submitOption into both the stored history row and the
        // submitted result string.
        binding.optionStartContainer.setOnClickListener { onOptionClicked(1) }
        binding.optionEndContainer.setOnClickListener { onOptionClicked(2) }
        binding.outsideTapArea.setOnClickListener { onOutsideTapClicked() }
        binding.submitButton.setOnClickListener { onSubmitClicked() }
        binding.closeButton.setOnClickListener { closePoll() }

        // Rounded 15 dp translucent black backdrop for the overlay shown while final results are
        // pending.
        binding.fetchingResultsLayout.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.black_o_80))
            cornerRadius = DimensionUtils.dpToPx(15).toFloat()
        }
    }

    private fun onHideClicked() = dismissPoll("hide_button")

    private fun onOptionClicked(optionId: Int) = submitOption(optionId)

    /**
     * The reason string is passed to pollDataBinding.recordDismiss.
     */
    private fun onOutsideTapClicked() = dismissPoll("outside_tap")

    private fun onSubmitClicked() = closePoll()

    override fun getWidgetViewConfig(): LiveWidgetViewConfig? = liveWidgetViewConfig

    /**
     * True while either the full panel or the collapsed icon is on screen.
     */
    override fun isPollOrIconVisible(): Boolean =
        binding.pollViewGroup.isVisible || binding.pollIconGroup.isVisible

    override fun isLiveStreamVisible(): Boolean = liveStreamVisible

    /**
     * Logs a dismiss only if the panel was open. It then resets everything, so a collapsed poll
     * cannot be reopened.
     */
    override fun collapsePoll() {
        binding.pollIconGroup.hide()
        pollProgressListener?.onPollHidden()
        if (isPollVisible()) {
            pollDataBinding.recordDismiss("outside_tap")
        }
        resetPoll()
    }

    /**
     * Returns whether a visible panel was dismissed; false means nothing changed.
     */
    override fun dismissIfVisible(): Boolean {
        if (isPollVisible()) {
            dismissPoll("outside_tap")
            return true
        }
        return false
    }

    override fun hideLayouts() {
        binding.pollViewGroup.hide()
        binding.pollTimerGroup.hide()
    }

    fun isPollVisible(): Boolean = binding.pollViewGroup.visibility == View.VISIBLE

    /**
     * The timer is shown only while time remains, so reopening after the countdown shows the panel
     * without it.
     */
    override fun showPollLayout() {
        if (pollProgress != 0) binding.pollTimerGroup.show()
        binding.pollViewGroup.show()
    }

    fun updatePollData(rtm: PollRtm) {
        pollDataBinding.updateFromRtm(rtm)
    }

    /**
     * Collapses before clearing the flag, because collapsePoll checks panel visibility for its
     * dismiss logging.
     */
    override fun onHidden() {
        collapsePoll()
        liveStreamVisible = false
        super.onHidden()
    }

    /**
     * A null message is ignored. The duration is truncated by toInt, and only the first two
     * options are used, with the first value of each pair set as the label in both the normal and
     * result text views.
     */
    override fun onPollDataReceived(data: PollMessageData?) {
        data ?: return
        setWidgetActive(true)
        pollProgressListener?.onPollShown()

        pollDurationSeconds = data.duration.toInt()
        binding.pollQuestion.text = data.question
        binding.option1.text = data.options.safeGet(0)?.first
        binding.option2.text = data.options.safeGet(1)?.first
        binding.optionAlt1.text = data.options.safeGet(0)?.first
        binding.optionAlt2.text = data.options.safeGet(1)?.first

        // The layout is reset and the texts are set before the gradients, because each gradient's
        // width is measured from its text.
        resetPollLayout()

        applyStartGradient()
        applyEndGradient()

        startCountdown()
        pollDataBinding.onPollLoaded()
    }

    /**
     * The guideline at 0.5 splits the two options evenly. pollProgress is left as it was.
     */
    override fun resetPoll() {
        binding.run {
            result1.clearText()
            result2.clearText()
            optionAlt1.clearText()
            optionAlt2.clearText()
            option1.clearText()
            option2.clearText()
            pollQuestion.clearText()
            pollGuideline.setGuidelinePercent(0.5f)
        }
        pollDataBinding.reset()
        hideLayouts()
        endTimerJob?.cancel()
        countdownJob?.cancel()
        hideFetchingLayout()
        setOptionsClickable(true)
        pollSubmitted = false
        setWidgetActive(false)
    }

    /**
     * The history lookup runs on IO and all view work on Main. A stored answer marks the poll
     * answered even after a restart of this view. Nothing is shown unless the panel is visible and
     * there is either a server result or an answer.
     */
    override fun updatePollResult() {
        widgetCoroutineScope?.launch(Dispatchers.IO) {
            val pollHistoryAnswered =
                pollAnsweredHistory.findByPollId(pollDataBinding.getPollId().toString()) != null
            withContext(Dispatchers.Main) {
                if (pollHistoryAnswered) pollDataBinding.setAnswered(true)
                if (isPollVisible() && (pollData?.result.isNotNullOrEmpty() || pollDataBinding.isAnswered())) {
                    // A server result cancels the pending five-second reveal and shows the final
                    // results at once. Otherwise live percentages are shown.
                    if (pollData?.result.isNotNullOrEmpty()) {
                        endTimerJob?.cancel()
                        showFinalResults()
                    } else {
                        val (percent1, percent2) = pollDataBinding.getPercentages()
                        showResults(percent1, percent2)
                    }
                }
            }
        }
    }

    /**
     * An answered poll is reset fully. An unanswered one collapses to the icon, which closePoll
     * can reopen. The listener is told in both cases.
     */
    private fun dismissPoll(reason: String) {
        pollDataBinding.recordDismiss(reason)
        hideLayouts()
        if (isPollAnswered()) {
            resetPoll()
        } else {
            binding.pollIconGroup.show()
        }

        pollProgressListener?.onPollHidden()
    }

    /**
     * Choosing an option alone does not count here. Only a server result or a completed final
     * reveal does.
     */
    private fun isPollAnswered() = pollData?.result.isNotNullOrEmpty() || pollSubmitted

    /**
     * Marking the poll answered before any async work makes a second tap return early. Results
     * appear at once from the current percentages, while saving and submitting run in coroutines
     * that are skipped when the poll id is null.
     */
    private fun submitOption(optionId: Int) {
        if (pollDataBinding.isAnswered()) return
        pollDataBinding.setAnswered(true)
        saveAnsweredPoll(optionId)
        val (percent1, percent2) = pollDataBinding.getPercentages()
        showResults(percent1, percent2)

        widgetCoroutineScope?.launch {
            pollDataBinding.getPollId()?.let {
                liveStoryController?.submitPollResult(optionId.toString(), it)
            }
        }
        pollDataBinding.recordOption(optionId)
    }

    private fun saveAnsweredPoll(optionId: Int) {
        widgetCoroutineScope?.launch(Dispatchers.IO) {
            pollDataBinding.getPollId()?.let { pollId ->
                pollAnsweredHistory.insert(
                    PollAnsweredHistoryModel(pollId, optionId, System.currentTimeMillis()),
                    50
                )
            }
        }
    }

    /**
     * Reopens the panel from the icon state and tells the listener the poll is shown again.
     */
    private fun closePoll() {
        binding.pollIconGroup.hide()
        showPollLayout()
        pollDataBinding.onClosed()

        pollProgressListener?.onPollShown()
    }

    /**
     * Locks both options, shows the fetching overlay, and after 5000 ms shows final results.
     * Cancelling first prevents two reveals from running.
     */
    private fun onPollTimeEnded() {
        setOptionsClickable(false)
        endTimerJob?.cancel()
        endTimerJob = widgetCoroutineScope?.launch(Dispatchers.Main) {
            showFetchingLayout()
            delay(5000)
            showFinalResults()
        }
    }

    private fun setOptionsClickable(clickable: Boolean) {
        binding.optionStartContainer.isClickable = clickable
        binding.optionEndContainer.isClickable = clickable
    }

    /**
     * The shader runs from (0,0) to (text width, text size) and clamps beyond that. The same
     * instance is set on the result-state text so both views match.
     */
    private fun applyEndGradient() {
        val endTextView = binding.option2
        val width = endTextView.paint.measureText(endTextView.text.toString())
        val gradient = LinearGradient(
            0f, 0f, width, endTextView.textSize,
            intArrayOf(PollColors.startGradientColor(), PollColors.endGradientColor()),
            null,
            Shader.TileMode.CLAMP
        )
        endTextView.paint.shader = gradient
        binding.optionAlt2.paint.shader = gradient
    }

    /**
     * Mirrors applyEndGradient for the start option and its result-state text.
     */
    private fun applyStartGradient() {
        val startTextView = binding.option1
        val width = startTextView.paint.measureText(startTextView.text.toString())
        val gradient = LinearGradient(
            0f, 0f, width, startTextView.textSize,
            intArrayOf(PollColors.startGradientColor(), PollColors.endGradientColor()),
            null,
            Shader.TileMode.CLAMP
        )
        startTextView.paint.shader = gradient
        binding.optionAlt1.paint.shader = gradient
    }

    private fun styleStartOption() {
        binding.optionStartContainer.background =
            AppCompatResources.getDrawable(context, PlatformR.drawable.bg_poll_option_start)
        binding.result1.setTextColor(resourceProvider.getColor(R.color.black))
    }

    private fun styleEndOption() {
        binding.optionEndContainer.background =
            AppCompatResources.getDrawable(context, PlatformR.drawable.bg_poll_option_end)
        binding.result2.setTextColor(resourceProvider.getColor(R.color.black))
    }

    /**
     * Setting pollSubmitted makes a later dismiss reset the poll instead of leaving the icon.
     */
    private fun showFinalResults() {
        hideFetchingLayout()

        val (percent1, percent2) = pollDataBinding.getPercentages()
        showResults(percent1, percent2)
        pollSubmitted = true
        pollDataBinding.saveFinalResults(percent1, percent2)
    }

    private fun showFetchingLayout() = binding.fetchingResultsLayout.show()

    private fun hideFetchingLayout() = binding.fetchingResultsLayout.hide()

    /**
     * The split is clamped to [0.3, 0.7]: 0.85 becomes 0.7, 0.1 becomes 0.3, and 0.55 stays as it
     * is.
     */
    private fun showResults(percent1: Float, percent2: Float) {
        binding.pollGuideline.setGuidelinePercent(
            percent1.coerceAtMost(0.7f).coerceAtLeast(0.3f)
        )

        val (percent1Int, percent2Int) = pollDataBinding.calculateResultPercentages(percent1, percent2)

        binding.result1.text = "$percent1Int%"
        binding.result2.text = "$percent2Int%"

        // The option with the higher whole percentage gets the result background and white text,
        // while the other is restyled with its gradient. A tie goes to the else branch, so the end
        // option is highlighted.
        if (percent1Int > percent2Int) {
            styleEndOption()
            applyEndGradient()
            binding.optionStartContainer.background =
                AppCompatResources.getDrawable(context, PlatformR.drawable.bg_poll_option_start_result)
            // Removing the shader lets the plain white text colour show.
            binding.optionAlt1.paint.shader = null
            binding.optionAlt1.setTextColor(resourceProvider.getColor(R.color.white))
            binding.result1.setTextColor(resourceProvider.getColor(R.color.white))
        } else {
            styleStartOption()
            applyStartGradient()
            binding.optionEndContainer.background =
                AppCompatResources.getDrawable(context, PlatformR.drawable.bg_poll_option_end_result)
            binding.optionAlt2.paint.shader = null
            binding.optionAlt2.setTextColor(resourceProvider.getColor(R.color.white))
            binding.result2.setTextColor(resourceProvider.getColor(R.color.white))
        }
        binding.pollBackground.setBackgroundColor(resourceProvider.getColor(R.color.white))
        showAltOptions()
    }

    /**
     * Swaps the labels for the result-state labels and percentages. The timer is hidden only once
     * time has run out.
     */
    private fun showAltOptions() {
        binding.option1.hide()
        binding.option2.hide()
        binding.optionAlt1.show()
        binding.optionAlt2.show()
        binding.result1.show()
        binding.result2.show()
        if (pollProgress == 0) {
            binding.pollTimerGroup.hide()
        }
    }

    /**
     * setPollProgress with the full duration fills the bar to 1000 and shows the whole count
     * before the countdown starts.
     */
    private fun resetPollLayout() {
        styleStartOption()
        styleEndOption()
        binding.pollGuideline.setGuidelinePercent(0.5f)
        binding.pollBackground.setBackgroundColor(resourceProvider.getColor(R.color.grey_topic))
        setPollProgress(pollDurationSeconds)
        
        binding.optionAlt1.hide()
        binding.optionAlt2.hide()
        binding.result1.hide()
        binding.result2.hide()
        binding.pollIconGroup.hide()
        
        binding.option1.show()
        binding.option2.show()
        showPollLayout()
    }

    /**
     * The loop includes zero, so a 30-second poll gives 31 updates, and zero is reached after 30
     * seconds. At zero an open panel starts the result reveal, and a shown icon collapses the
     * poll.
     */
    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = widgetCoroutineScope?.launch {
            for (seconds in pollDurationSeconds downTo 0) {
                setPollProgress(seconds)
                if (seconds == 0 && isPollVisible()) {
                    onPollTimeEnded()
                } else if (seconds == 0 && binding.pollIconGroup.isVisible) {
                    collapsePoll()
                }
                delay(TimeUnit.SECONDS.toMillis(1))
            }
        }
    }

    /**
     * Maps the remaining seconds onto the 0–1000 bar: 15 of 30 gives a ratio of 0.5 and a progress
     * of 500.
     */
    private fun setPollProgress(value: Int) {
        pollProgress = value
        binding.pollTimerText.text = value.toString()
        val ratio = value.toFloat() / pollDurationSeconds
        binding.pollTimerProgress.progress = (ratio * 1000).toInt()
    }

    /**
     * Read from pollDataBinding on every access, so it always reflects that object's current data.
     */
    private val pollData: PollMessageData?
        get() = pollDataBinding.getPollData()
}
