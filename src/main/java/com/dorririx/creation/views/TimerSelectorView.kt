/*
 * Lets the user drag a pin along a segmented grid to choose where a timed recording should stop,
 * and pick a 3 s or 10 s countdown. The grid reports the pin's fraction of the bar through a
 * delegate, which moves the pin and difference labels and converts the fraction into seconds.
 * Those seconds are clamped to the allowed total and, minus the already recorded duration, give
 * the recording length. Pressing set timer locks editing and passes the countdown and length to
 * the callback; clear unlocks it and reports a stop. setUp only applies while editing is unlocked,
 * and lays out the grid in a posted block once it has a size.
 */
package com.dorririx.creation.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import kotlin.math.abs

class TimerSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val resourceProvider by lazy { ResourceProviderComponentHolder.get().resourceProvider() }
    /**
     * Becomes false once the timer is set; while false, setUp returns without changing anything.
     */
    private var timerEditable = true

    var startRecordingCallback: StartRecordingCallback? = null

    /**
     * Number of grid segments; also scales the label-hiding distance in setViewVisibilityForTime.
     */
    private var maxSeconds = 60
    private var totalDurationAllowed = 60
    private var pinTime = 60
    private var recordedDuration = 0
    /**
     * pinTime minus recordedDuration, in seconds.
     */
    private var timeDiff = 0
    private var timerTimeSelected = 3

    init {
        View.inflate(context, R.layout.timer_selector_view, this)
    }

    private val endSecondsView: TextView = findViewById<TextView>(R.id.end_s_view)!!
    private val startSecondsView: TextView = findViewById<TextView>(R.id.start_s_view)!!
    private val pinTimeView: TextView = findViewById<TextView>(R.id.pin_time_view)!!
    private val timeDiffView: TextView = findViewById<TextView>(R.id.time_diff_view)!!
    private val timeGridView: HorizontalGridSegmentView = findViewById<HorizontalGridSegmentView>(R.id.time_grid_view)!!
    private val firstOption: TextView = findViewById<TextView>(R.id.first_opt)!!
    private val secondOption: TextView = findViewById<TextView>(R.id.second_opt)!!
    private val recordedTimeView: TextView = findViewById<TextView>(R.id.recorded_time_view)!!
    private val setTimerButton: TextView = findViewById<TextView>(R.id.set_timer)!!
    private val clearTimerButton: TextView = findViewById<TextView>(R.id.clear_timer)!!
    private val recordingDurationView: TextView = findViewById<TextView>(R.id.recording_duration)!!
    private val timerDurationView: TextView = findViewById<TextView>(R.id.timer_duration)!!

    /**
     * Read from the grid's layout params, which must be margin params; it converts the grid's own
     * x values into this layout's coordinates.
     */
    private var gridLeftMargin = 0

    init {
        firstOption.setOnClickListener {
            selectOption(3)
        }

        secondOption.setOnClickListener {
            selectOption(10)
        }
        resetState()

        setTimerButton.setOnClickListener {
            timerEditable = false
            updateLabelsWithValues()
            // Passes the chosen countdown and timeDiff + 1.
            startRecordingCallback?.onStartRecording(timerTimeSelected, timeDiff + 1)
        }
        clearTimerButton.setOnClickListener {
            resetState()
            startRecordingCallback?.onStopRecording()
        }

        val marginLayoutParams =
            timeGridView.layoutParams as ViewGroup.MarginLayoutParams
        gridLeftMargin = marginLayoutParams.leftMargin

        timeGridView.setSegmentPositionDelegate(object : SegmentPositionDelegate {

            override fun onPositionChanged(pinX: Float, pinWidth: Float, pinProgress: Float) {
                val totalX = pinX + gridLeftMargin
                // Centres the pin label on the pin and puts the difference label left of the pin's
                // edge, with a 2 dp gap.
                pinTimeView.x = (totalX) - (pinTimeView.width / 2)
                timeDiffView.x = totalX - (pinWidth / 2) - timeDiffView.width - DimensionUtils.dpToPx(2 , AppContextHolder.context)
                // With a 60 s total, progress 0.5 gives 31 and progress 1.0 gives 61, which
                // setTimeViews clamps to 60.
                setTimeViews((pinProgress * totalDurationAllowed).toInt() + 1)
            }
        })

        // Runs with the defaults: a 60 s total and nothing recorded yet.
        setUp(totalDurationAllowed, recordedDuration)
    }

    private fun setViewVisibilityForTime(time: Int, timeTextView: TextView) {
        // Hides a fixed label when the pin is within 4 seconds, scaled by totalDurationAllowed /
        // maxSeconds. A 30 s total over 60 segments gives a 2 s threshold.
        if (abs(time - pinTime) < 4 * (totalDurationAllowed * 1f / maxSeconds)) {
            timeTextView.visibility = View.INVISIBLE
        } else {
            timeTextView.visibility = View.VISIBLE
        }
    }

    private fun updateLabelsFromResources() {
        // Shows "_s" placeholders until a timer is set.
        recordingDurationView.text =
            resourceProvider.getString(R.string.recording_duration) + " : _s"
        recordingDurationView.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
        timerDurationView.text = resourceProvider.getString(R.string.countdown_timer) + " : _s"
        timerDurationView.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
    }

    /**
     * Clears the styling on both options, then highlights one. Only 10 selects the second option;
     * any other value highlights the first.
     */
    private fun selectOption(timerTime: Int) {
        timerTimeSelected = timerTime
        listOf(firstOption, secondOption)
            .forEach {
                it.typeface = ResourcesCompat.getFont(context, com.dorririx.common.R.font.urbanist)
                it.setBackgroundColor(Color.TRANSPARENT)
            }
        (if (timerTime == 10) secondOption else firstOption).apply {
            background = DrawableUtils.createRoundedDrawable(
                resourceProvider.getColor(com.dorririx.common.R.color.violet_text_color), DimensionUtils.dpToPx(10f), 0, 0
            )
            typeface = ResourcesCompat.getFont(this@TimerSelectorView.context, com.dorririx.common.R.font.urbanist_extrabold)
        }
    }

    private fun setSecondsText(view: TextView, time: Int) {
        view.text = "${time}s"
    }

    private fun updateLabelsWithValues() {
        recordingDurationView.text =
            resourceProvider.getString(R.string.recording_duration) + " : " + timeDiff + "s"
        recordingDurationView.setTextColor(resourceProvider.getColor(R.color.violet_bar_paint))
        timerDurationView.text =
            resourceProvider.getString(R.string.countdown_timer) + " : " + timerTimeSelected + "s"
        timerDurationView.setTextColor(resourceProvider.getColor(R.color.violet_bar_paint))
    }

    private fun setTimeViews(pinTime: Int) {
        // Caps the pin at the allowed total.
        val pinTimeToSet = if (pinTime > totalDurationAllowed) totalDurationAllowed else pinTime
        this.pinTime = pinTimeToSet
        timeDiff = this.pinTime - this.recordedDuration
        // Each pin move also decides whether the end, recorded and start labels would collide with
        // the pin label.
        setViewVisibilityForTime(totalDurationAllowed, endSecondsView)
        setSecondsText(pinTimeView, this.pinTime)
        if (this.recordedDuration > 0) {
            setSecondsText(timeDiffView, timeDiff)
            setViewVisibilityForTime(recordedDuration, recordedTimeView)
        } else {
            setViewVisibilityForTime(0, startSecondsView)
        }
    }

    /**
     * Only unlocks editing and restores the placeholder labels; pin, durations and countdown stay
     * as they are.
     */
    fun resetState() {
        timerEditable = true
        updateLabelsFromResources()
    }

    fun setUp(totalDurationAllowed: Int, initialRecordedDuration: Int) {
        if (!timerEditable) return
        recordedDuration = initialRecordedDuration
        this.totalDurationAllowed = totalDurationAllowed
        pinTime = this.totalDurationAllowed
        setSecondsText(endSecondsView, totalDurationAllowed)
        if (recordedDuration > 0) {
            timeDiffView.visibility = View.VISIBLE
            recordedTimeView.visibility = View.VISIBLE
            setSecondsText(recordedTimeView, recordedDuration)
        } else {
            timeDiffView.visibility = View.GONE
            recordedTimeView.visibility = View.GONE
        }
        // Posted so the grid has a size; the recorded label's right edge is then aligned with the
        // end of the initially filled segments.
        timeGridView.post {
            timeGridView.setSegments(
                maxSeconds,
                (recordedDuration * 1f / this.totalDurationAllowed)
            )
            recordedTimeView.x =
                gridLeftMargin + timeGridView.getInitialFilledSegmentX() - recordedTimeView.width
        }
        // Every successful setUp resets the countdown to 3 s.
        selectOption(3)
    }

    companion object
}
