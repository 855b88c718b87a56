/*
 * Counts down a duration in 100 ms steps on a coroutine, updating a progress bar and a seconds
 * label. Each step and the finish are reported to TimerProgressListener. startTimer sets the bar's
 * range and launches the job, which a caller stops with cancelProgressJob.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import databinding.CircularTimerViewBinding

class CircularTimerView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    val binding: CircularTimerViewBinding = CircularTimerViewBinding.inflate(LayoutInflater.from(context), this)

    private var progressJob: Job? = null

    var timeLeft: Long = 0L
    var progressTimer: TimerProgressListener? = null
    var widgetCoroutineScope: CoroutineScope? = null

    fun startTimer(timerDuration: Long, widgetCoroutineScope: CoroutineScope?) {
        this.widgetCoroutineScope = widgetCoroutineScope
        timeLeft = timerDuration

        // One bar unit per 100 ms, e.g. 5000 ms gives max 50; integer division drops any
        // remainder.
        binding.timerProgressBar.max = (timerDuration / 100L).toInt()

        startProgressJob(timerDuration)
    }

    private fun startProgressJob(timerDuration: Long) {
        // A running job is left alone, so a repeat startTimer changes max and timeLeft but not the
        // loop already counting.
        if (progressJob != null) return

        progressJob = widgetCoroutineScope?.launch {
            var timeLeftCopy = if (timeLeft > 0) timeLeft else timerDuration
            if (!isActive) return@launch
            // A non-positive duration ends the job without calling onFinished.
            if (timeLeftCopy <= 0) return@launch

            delay(100L)

            while (true) {
                val progress = (timeLeftCopy / 100L).toInt()
                binding.timerProgressBar.progress = progress
                // Example: 4900 ms left gives progress 49 and text 4, which is whole seconds
                // rounded down.
                binding.timerText.text = (progress/10).toString()
                timeLeftCopy -= 100L

                if (timeLeftCopy <= 0L) {
                    progressTimer?.onFinished()
                    // Clearing progressJob lets a later startTimer launch again, and break exits
                    // before the cancelled coroutine next suspends.
                    cancelProgressJob()
                    break
                }

                progressTimer?.onTick(timeLeftCopy)

                if (!isActive) break
                if (timeLeftCopy <= 0) break

                delay(100L)
            }
        }
    }

    fun cancelProgressJob() {
        progressJob?.cancel()
        progressJob = null
    }

    interface TimerProgressListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinished()
    }

}
