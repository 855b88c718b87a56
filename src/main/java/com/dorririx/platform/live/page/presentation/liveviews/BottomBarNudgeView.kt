/*
 * Fades in a Lottie nudge on the live page bottom bar, holds it for a duration set in the feature
 * registry, then fades it out. SharedPrefs tracks when the nudge was last shown and how many times
 * it has been shown today. showNudge gates on shouldShowNudge and fades in over 800 ms. Only then
 * does it start the countdown coroutine, which records the showing, waits and calls fadeOutNudge.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.loadLottieAnimation
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.DateTimeUtils
import com.dorririx.libPreference.sharedPref.SharedPrefs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import liveheader.BaseLiveHeaderView
import databinding.BottomBarNudgeViewBinding

class BottomBarNudgeView(context: Context, attrs: AttributeSet?) : BaseLiveHeaderView(context, attrs)
{
    val liveFeatReg by lazy { FeatureRegistriesComponentHolder.component().liveFeatureRegistry() }

    private val binding = BottomBarNudgeViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private fun startNudgeCountdown() {
        // With a null widgetCoroutineScope the block never runs, so the nudge is neither recorded
        // nor faded out.
        widgetCoroutineScope?.launch {
            binding.lottieTapToSeeNudge.w()
            recordNudgeShown()
            delay(liveFeatReg.bottomBarNudgeDuration().getLongOrDefault(3000L))
            fadeOutNudge()
        }
    }

    private fun recordNudgeShown() {
        // Overwritten on every showing, so the window check compares against the most recent
        // nudge, not the first.
        SharedPrefs.setBottomBarNudgeShownTime(System.currentTimeMillis())
        SharedPrefs.markBottomBarNudgeShown()
        SharedPrefs.setBottomBarNudgeDailyCount(SharedPrefs.getBottomBarNudgeDailyCount() + 1)
    }

    private fun shouldShowNudge(): Boolean {
        return !isDailyLimitReached() && isWithinDisplayWindow()
    }

    private fun isDailyLimitReached(): Boolean {
        // Compares the stored total count, not the daily one, with the total cap from the
        // registry.
        return SharedPrefs.getBottomBarNudgeTotalCount() >= liveFeatReg.bottomBarNudgeMaxTotal().getLong()
    }

    private fun hideNudgeAfterAnimation() {
        binding.lottieTapToSeeNudge.k()
        binding.bottomBarNudgeParent.hide()
    }

    private fun isWithinDisplayWindow(): Boolean {
        val currentTime = System.currentTimeMillis()
        val firstNudgeTime = SharedPrefs.getBottomBarNudgeShownTime()
        if (firstNudgeTime == 0L) return true // no nudge yet, show now
        val isSameDay = DateTimeUtils.isSameDay(currentTime, firstNudgeTime)

        // Example: with a daily cap of 2 and a count of 2 from yesterday, the count resets to 0
        // and the check returns true.
        if (!isSameDay && SharedPrefs.getBottomBarNudgeDailyCount() != 0) SharedPrefs.setBottomBarNudgeDailyCount(0) //reset daily count for new day

        return SharedPrefs.getBottomBarNudgeDailyCount() < liveFeatReg.bottomBarNudgeMaxPerDay().getLong()
    }

    fun fadeOutNudge() {
        // The end action runs only after the 800 ms fade completes, and then hides the parent
        // view.
        binding.bottomBarNudgeParent.animate()
            .withEndAction { hideNudgeAfterAnimation() }
            .alpha(0f)
            .setDuration(800L) // Hiding animation duration
            .start()
    }

    fun hideNudgeImmediately() {
        binding.bottomBarNudgeParent.alpha = 0f
        binding.bottomBarNudgeParent.hide()
    }

    fun showNudge() {
        if (!shouldShowNudge()) return
        // Resetting alpha first makes the fade-in start from fully transparent.
        binding.bottomBarNudgeParent.alpha = 0f
        binding.bottomBarNudgeParent.show()
        binding.lottieTapToSeeNudge.loadLottieAnimation("bottom_bar_nudge")
        binding.bottomBarNudgeParent.animate()
            .withEndAction { startNudgeCountdown() }
            .alpha(1f)
            .setDuration(800L)
            .start()
    }
}
