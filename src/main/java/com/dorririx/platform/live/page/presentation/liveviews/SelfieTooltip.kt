/*
 * Plays a tooltip animation beside a selfie button a limited number of times and records each
 * showing. showTooltip works out how many plays are left under a daily budget and a per-stream
 * budget from the feature registry. It then shows the notch text, sets up the animation and the
 * button click, charges both counters and returns the total play time. The other methods pass
 * nudge state to the history manager or hide the notch.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.loadLottieAsset
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.selfie.utils.SelfieNudgeHistoryManager
import com.dorririx.platform.utility.TaskCounter
import com.dorririx.platform.utility.TaskType
import databinding.SelfieTooltipBinding
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import kotlin.math.min

class SelfieTooltip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached at construction, so all child views exist before any method runs.
     */
    private val binding: SelfieTooltipBinding = SelfieTooltipBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Resolved lazily, so the platform component must be ready by the first showTooltip or nudge
     * call.
     */
    private val selfieNudgeHistoryManager: SelfieNudgeHistoryManager by lazy { PlatformComponentHolder.getPlatform().getSelfieNudgeHistoryManager() }

    val liveFeatReg: LiveFeatureRegistry by lazy { FeatureRegistriesComponentHolder.component().getLiveFeatureRegistry() }

    /**
     * Returns 0 when nothing is shown, otherwise the plays times one animation's duration.
     */
    fun showTooltip(streamId: String?, selfieLogger: SelfieLogger): Long {
        if (streamId == null) {
            return 0
        }
        // Remaining plays are capped by the daily budget and the per-stream budget
        val dailyNumTimesNeeded = liveFeatReg.selfieTooltipDailyLimit().getInt(0)-TaskCounter.getTaskCount(TaskType.SHOW_SELFIE_TOOLTIP)
        val ltvNumTimesNeeded = liveFeatReg.selfieTooltipLifetimeLimit().getInt(0) - selfieNudgeHistoryManager.getNudgeCount(streamId)
        // Example: a cap of 2, daily 1 and lifetime 5 gives 1 play; any negative remainder also
        // stops it below.
        val numTimesNeeded = min(min(ANIMATION_REPEAT_COUNT, dailyNumTimesNeeded),
            ltvNumTimesNeeded)
        if (numTimesNeeded<=0) {
            return 0
        }
        binding.selfieTipNotchAndText.visible()
        binding.selfieTipAnimation.apply {
            loadLottieAsset(TOOLTIP_ANIMATION_ASSET_FILENAME)
            // repeatCount counts plays after the first, so N plays need N-1.
            repeatCount = numTimesNeeded - 1
            w()
            i(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    binding.selfieTipNotchAndText.gone()
                    // Clearing listeners here keeps this listener from firing again on a later
                    // run.
                    animator.removeAllListeners()
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        binding.selfieButton.setOnClickListener { view ->
            binding.selfieTipAnimation.progress = 1f
            selfieLogger.t()
        }
        // Both counters are charged for every planned play up front, even if a click cuts the
        // animation short.
        TaskCounter.incrementTaskCount(TaskType.SHOW_SELFIE_TOOLTIP, numTimesNeeded)
        selfieNudgeHistoryManager.incrementNudgeCount(streamId, numTimesNeeded)
        // Example: 2 plays of a 3000 ms animation returns 6000.
        return numTimesNeeded*binding.selfieTipAnimation.duration
    }

    fun hasShownNudge(streamId: String?): Boolean {
        // Inverted: true once the manager reports the nudge can no longer be shown.
        return !selfieNudgeHistoryManager.canShowNudge(streamId)
    }

    fun markNudgeShown(streamId: String?) {
        selfieNudgeHistoryManager.markNudgeClicked(streamId)
    }

    companion object {
        const val TOOLTIP_ANIMATION_ASSET_FILENAME = "anim_selfie_button_tooltip"
        const val ANIMATION_REPEAT_COUNT = 2
    }

    fun hideNotch() {
        binding.selfieTipNotchAndText.gone()
    }

    fun dismiss(selfieLogger: SelfieLogger) {
        selfieLogger.t()
        binding.selfieTipAnimation.v()
        // The notch is hidden here directly rather than left to onAnimationEnd.
        binding.selfieTipNotchAndText.gone()
    }
}
