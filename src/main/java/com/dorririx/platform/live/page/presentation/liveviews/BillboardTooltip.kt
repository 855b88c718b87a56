/*
 * Plays a Lottie tooltip over the billboard button, capped per app session through TaskCounter and
 * per stream through BillboardNudgeHistoryManager. showTooltip reads both caps from the feature
 * registry, plays up to twice, charges both counters and returns the run's length. The notch and
 * text hide when the animation ends.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.loadLottieAnimation
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.platform.live.billboard.utils.BillboardNudgeHistoryManager
import com.dorririx.platform.utility.TaskCounter
import com.dorririx.platform.utility.TaskType
import databinding.BillboardTooltipBinding

/**
 * BillboardTooltip is a reusable view that shows animation to users to notify
 * that they can interact with billboard button.
 */
class BillboardTooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = BillboardTooltipBinding.inflate(
        LayoutInflater.from(context), this, true
    ) //We can use attach to parent true here

    private val billboardNudgeHistoryManager by lazy {
        BillboardNudgeHistoryManager()
    }

    val liveFeatReg by lazy { FeatureRegistriesComponentHolder.component().liveFeatureRegistry() }

    fun dismissTooltip(billboardLogger: BillboardLogger) {
        binding.lottieBillboardTooltip.v()
        binding.billboardTipNotchAndText.hide()
        billboardLogger.logTooltipDismissed()
    }

    fun hideNotchAndText() {
        binding.billboardTipNotchAndText.hide()
    }

    fun wasNudgeShown(streamId: String?) = !billboardNudgeHistoryManager.canShowNudge(streamId)

    fun markNudgeShown(streamId: String?) =
        billboardNudgeHistoryManager.markNudgeClicked(streamId)

    fun showTooltip(streamId: String?, billboardLogger: BillboardLogger): Long {
        // Without a stream there is no per-stream history to check, so nothing plays and 0 is
        // returned.
        if(streamId == null)
            return 0
        // A missing flag reads as 0, which makes count non-positive and suppresses the tooltip.
        val maxSession = liveFeatReg.billboardTooltipMaxPerSession().getInt(0)
        val maxSessionRemaining = TaskCounter.getCount(TaskType.SHOW_BILLBOARD_TOOLTIP).let {
            maxSession - it
        }
        val maxStream = liveFeatReg.billboardTooltipMaxPerStream().getInt(0) - billboardNudgeHistoryManager.getNudgeFrequency(streamId)
        // Example: a session cap of 5 with 4 already shown leaves 1, and a stream cap of 3 with
        // none shown leaves 3, so count is min(2, 1, 3) = 1.
        val count = minOf(2, maxSessionRemaining, maxStream)

        if(count <= 0) return 0

        binding.billboardTipNotchAndText.show()

        binding.lottieBillboardTooltip.apply {
            loadLottieAnimation("anim_billboard_button_tooltip")
            // Repeats beyond the first play, so the animation runs count times in total.
            repeatCount = count - 1
            w()
            i(object : Animator.AnimatorListener{
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    binding.billboardTipNotchAndText.hide()
                    //Remove all listener as soon as the animation is over
                    animator.removeAllListeners()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }

        binding.billboardTooltipTouchArea.setOnClickListener {
            // Jumping to the last frame ends the visible run early, but the counters below are
            // still charged with the full count.
            binding.lottieBillboardTooltip.progress = 1f
            billboardLogger.logTooltipDismissed()
        }

        TaskCounter.increment(TaskType.SHOW_BILLBOARD_TOOLTIP,count)
        billboardNudgeHistoryManager.incrementNudgeFrequency(streamId,count)

        // The caller gets the length of all plays, e.g. a duration of 1500 with count 2 gives
        // 3000.
        return binding.lottieBillboardTooltip.duration * count

    }
}
