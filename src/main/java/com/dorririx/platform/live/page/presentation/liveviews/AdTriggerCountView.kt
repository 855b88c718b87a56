/*
 * Shows a once-per-second countdown in two text views, either as a black skip-ad label with a bare
 * seconds count or as white formatted ad-start text. startTimer stores the caller's scope and
 * picks one of the two private display methods. Each method launches one job on that scope, which
 * updates the text on the main dispatcher, reports to progressTimer and clears itself through
 * stopTimer when time runs out. A new countdown starts only while job is null, and with a null
 * scope no job runs, so the views keep only their starting value.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import databinding.AdTriggerCountBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resource.ResourceProvider

class AdTriggerCountView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var widgetCoroutineScope: CoroutineScope? = null
    var progressTimer: CircularTimerView.TimerProgressListener? = null
    /**
     * Non-null while a countdown has been launched and not stopped, so both display methods ignore
     * further starts until stopTimer clears it.
     */
    private var job: Job? = null
    val binding: AdTriggerCountBinding
    /**
     * Resolved on first use, so the provider is looked up when text is first set, not when the
     * view is constructed.
     */
    private val resourceProviderLazy: Lazy<ResourceProvider> =
        lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    private val resourceProvider
        get() = resourceProviderLazy.value

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Passing this as the root attaches the inflated views directly into this layout.
        binding = AdTriggerCountBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * time is in milliseconds and whole seconds are shown by truncation, so 4500 displays as 4.
     */
    private fun showSkipAdTimer(time: Long) {
        if (job != null) return
        binding.adTimerText.apply {
            show()
            setTextColor(resourceProvider.getColor(R.color.black))
            text = resourceProvider.getString(com.dorririx.platform.R.string.skip_mid_roll_ad)
        }

        binding.adTimerTextValue.apply {
            show()
            setTextColor(resourceProvider.getColor(R.color.black))
            text = (time / 1000L).toString()
        }

        // Counts down once per second until the time runs out
        job = widgetCoroutineScope?.launch(Dispatchers.Default) {
            var localTime = time
            // For 3000 the view shows 3, 2 and 1, then localTime reaches 0 and the finish branch
            // runs; for 2500 it shows 2, 1 and 0 before finishing at -500.
            while (isActive && localTime > 0L) {
                val calcTime = (localTime / 1000L).toInt()
                withContext(Dispatchers.Main) {
                    binding.adTimerTextValue.text = calcTime.toString()
                }
                delay(1000)
                localTime -= 1000
                if (localTime <= 0L) {
                    withContext(Dispatchers.Main) {
                        binding.adTimerTextValue.hide()
                        progressTimer?.onFinished()
                    }
                    // stopTimer cancels this same job and nulls job so a later start can run;
                    // break leaves the loop at once instead of waiting for the cancellation to
                    // take effect.
                    stopTimer()
                    break
                }
            }
        }
    }

    private fun showAdStartTimer(time: Long) {
        if (job != null) return

        binding.adTimerText.apply {
            show()
            setTextColor(resourceProvider.getColor(R.color.white))
        }

        binding.adTimerTextValue.apply {
            show()
            setTextColor(resourceProvider.getColor(R.color.white))
            text = resourceProvider.getFormattedString(
                com.dorririx.platform.R.string.ad_start_value,
                (time / 1000L).toString()
            )
        }

        // Counts down once per second, reporting each tick to the progress timer
        job = widgetCoroutineScope?.launch(Dispatchers.Default) {
            var localTime = time
            while (isActive && localTime > 0L) {
                val calcTime = (localTime / 1000L).toInt()
                withContext(Dispatchers.Main) {
                    binding.adTimerTextValue.text = resourceProvider.getFormattedString(
                        com.dorririx.platform.R.string.ad_start_value,
                        calcTime.toString()
                    )
                }
                delay(1000)
                localTime -= 1000
                if (localTime <= 0L) {
                    withContext(Dispatchers.Main) {
                        progressTimer?.onFinished()
                        binding.adTimerText.hide()
                        binding.adTimerTextValue.hide()
                    }
                    stopTimer()
                    break
                }
                // Runs on the Default dispatcher with the remaining milliseconds, and never for
                // the final step, which breaks out first.
                progressTimer?.onTick(localTime)
            }
        }
    }

    /**
     * With no running job this only sets job to null.
     */
    fun stopTimer() {
        job?.cancel()
        job = null
    }

    fun startTimer(
        forTime: Long,
        coroutineScope: CoroutineScope?,
        isSkipAd: Boolean = false
    ) {
        // The scope is replaced even when the start is then ignored because a job already exists.
        this.widgetCoroutineScope = coroutineScope
        if (isSkipAd) {
            showSkipAdTimer(forTime)
        } else {
            showAdStartTimer(forTime)
        }
    }
}
