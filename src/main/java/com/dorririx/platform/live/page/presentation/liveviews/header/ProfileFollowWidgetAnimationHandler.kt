/*
 * Runs the header's two nudge cycles, a follow prompt and a following confirmation, by sliding
 * binding views by a fixed height and starting each stage from the previous stage's end callback.
 * maybeShowNudgeAnimation waits a configured delay, checks follow status, stream limits and
 * idleness, then slides the prompt in, plays the add-button and ripple effects, slides it back and
 * schedules the next attempt. showFollowingNudge slides the confirmation in, sweeps a shimmer
 * across it and slides it out. Both cycles share nudgeState, which blocks overlapping attempts.
 * Every delayed step runs in widgetCoroutineScope, so none run when it is null.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header

import android.content.Context
import app.gating.LiveFeatureGates
import com.dorririx.common.utils.DimensionUtils
import app.creation.isNotNullOrEmpty
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.extensions.animateYTranslation
import com.dorririx.platform.extensions.scaleAndFadeWithAlphaAnimation
import com.dorririx.platform.extensions.scaleAndRotateAnimation
import com.dorririx.platform.extensions.translateViewHorizontally
import com.dorririx.core.source.FollowDataSource
import com.dorririx.platform.live.page.presentation.liveviews.header.data.ProfileFollowNudgeAnimHistoryUseCase
import com.dorririx.platform.logger.LiveRevampLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import databinding.ProfileFollowBinding
import kotlin.math.abs

private const val FOLLOWING_TEXT_SLIDE_ANIM_DURATION = 600L
private const val FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION = 600L
private const val FOLLOW_BUTTON_SCALE_ROTATE_ANIM_DURATION = 1000L
private const val FOLLOW_NUDGE_TEXT_SCALE_FADE_ANIM_DURATION = 1000L
/**
 * The shimmer slide takes half of this (1000 ms), and the pause before the confirmation slides out
 * takes the full 2000 ms.
 */
private const val FOLLOW_NUDGE_SHIMMER_SLIDE_ANIM_TOTAL_DURATION = 2000L

class ProfileFollowWidgetAnimationHandler(private val context: Context,
    private val binding: ProfileFollowBinding,
    private val widgetCoroutineScope: CoroutineScope?,
    private val userId: String?,
    private val streamId: String?,
    private val animHistoryUseCase: ProfileFollowNudgeAnimHistoryUseCase,
    private val liveConfigRegistry: LiveFeatureGates,
    private val liveRevampLoggerProvider: LiveRevampLogger,
    private val onNudgeAnimCompleted: () -> Unit,
    private val onFollowMeClicked: () -> Unit
) {

    private var nudgeState: ProfileFollowNudgeState = ProfileFollowNudgeState.IDLE

    // Nudge animations only run while the mode is 1
    private var nudgeMode: Int = 1
    /**
     * Slide distance for every nudge view, from dpToPx(32, context), computed once on first use.
     */
    private val viewTotalHeight: Float by lazy { DimensionUtils.dpToPx(32, context).toFloat() }

    private fun playFollowShimmerAnimation() {
        // Posting defers the start so the widths read in startShimmerAnimation come from laid-out
        // views rather than zero.
        binding.shimmerView.post {
            startShimmerAnimation()
        }
    }

    private fun startShimmerAnimation() {
        binding.shimmerView.alpha = 1f
        val parentWidth = binding.bgFollowingNudgeState.width.toFloat()
        val shimmerWidth = binding.shimmerView.width.toFloat()
        // The sweep starts one shimmer width left of the background and ends past its right edge:
        // a 40px shimmer on a 200px background travels from -40 to 240, entering and leaving fully
        // hidden.
        binding.shimmerView.translateViewHorizontally(
            -shimmerWidth,
            shimmerWidth + parentWidth,
            FOLLOW_NUDGE_SHIMMER_SLIDE_ANIM_TOTAL_DURATION / 2
        ) {
            widgetCoroutineScope?.launch {
                delay(FOLLOW_NUDGE_SHIMMER_SLIDE_ANIM_TOTAL_DURATION)
                playFollowingNudgeAnimation(true)
            }
        }
    }

    private fun playFollowingNudgeAnimation(isReverse: Boolean) {
        // Forward moves the foreground views from 0 up to -viewTotalHeight and reverse swaps the
        // ends; the confirmation background gets the negated pair, so it moves against them.
        val startY = if (isReverse) -viewTotalHeight else 0f
        val endY = if (isReverse) 0f else -viewTotalHeight

        // Reads nudgeState before it becomes FOLLOWING_STATE, so which views move out depends on
        // the state this call interrupts.
        applyNudgeStateAnimation(startY, endY)
        setNudgeState(ProfileFollowNudgeState.FOLLOWING_STATE)

        binding.bgFollowingNudgeState.animateYTranslation(
            -endY,
            -startY,
            FOLLOWING_TEXT_SLIDE_ANIM_DURATION
        ) {
            widgetCoroutineScope?.launch {
                // The forward run continues into the shimmer, whose end starts the reverse run;
                // the reverse run finishes at IDLE.
                if (!isReverse) {
                    playFollowShimmerAnimation()
                } else {
                    setNudgeState(ProfileFollowNudgeState.IDLE)
                }
            }
        }
    }

    /**
     * Each change to IDLE through here fires onNudgeAnimCompleted, even if the state was already
     * IDLE; resetViews writes the field directly and skips it.
     */
    private fun setNudgeState(state: ProfileFollowNudgeState) {
        nudgeState = state
        if (nudgeState == ProfileFollowNudgeState.IDLE) {
            onNudgeAnimCompleted()
        }
    }

    /**
     * Idleness is checked last, after the suspending lookups, so a cycle started during them still
     * blocks this one.
     */
    private suspend fun canShowNudgeAnim(): Boolean {
        if (nudgeMode != 1) return false

        val followState = FollowDataSource.getFollowData(userId)?.isFollowed
        if (followState.orFalse() || !streamId.isNotNullOrEmpty()) return false

        // The fallback only satisfies the type; the check above has already returned for null.
        val currentStreamId = streamId ?: ""
        val sameStreamAnimLimit = liveConfigRegistry.followNudgeSameStreamAnimLimit().getInt()
        val anyStreamAnimLimit = liveConfigRegistry.followNudgeAnyStreamAnimLimit().getInt()

        return animHistoryUseCase.canShowProfileFollowNudgeAnim(
            currentStreamId,
            sameStreamAnimLimit,
            anyStreamAnimLimit
        ) && isNudgeIdle()
    }

    /**
     * From IDLE the name and add icon slide, from FOLLOW_STATE the prompt background and add icon,
     * from FOLLOWING_STATE only the name; other states move nothing.
     */
    private fun applyNudgeStateAnimation(startY: Float, endY: Float) {
        when (nudgeState) {
            ProfileFollowNudgeState.IDLE -> {
                binding.tvUserName.animateYTranslation(
                    startY,
                    endY,
                    FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION
                )
                binding.ivAdd.animateYTranslation(
                    startY,
                    endY,
                    FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION
                )
            }

            ProfileFollowNudgeState.FOLLOW_STATE -> {
                binding.bgFollowNudgeState.animateYTranslation(
                    startY,
                    endY,
                    FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION
                )
                binding.ivAdd.animateYTranslation(
                    startY,
                    endY,
                    FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION
                )
            }

            ProfileFollowNudgeState.FOLLOWING_STATE -> {
                binding.tvUserName.animateYTranslation(
                    startY,
                    endY,
                    FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION
                )
            }

            else -> { /* Ignore */
            }
        }
    }

    /**
     * Waits 1000 ms after the ripple, then slides the prompt out only if the state is still
     * FOLLOW_STATE, so a following confirmation started meanwhile is not undone.
     */
    private fun onFollowAddButtonScaleAndRotateAnimationEnded() {
        binding.followAnimationView.alpha = 0f
        binding.followAnimationView.cancelAnimation()
        binding.viewRipple.scaleAndFadeWithAlphaAnimation(
            FOLLOW_NUDGE_TEXT_SCALE_FADE_ANIM_DURATION,
            FOLLOW_NUDGE_TEXT_SCALE_FADE_ANIM_DURATION
        ) {
            widgetCoroutineScope?.launch {
                delay(FOLLOW_NUDGE_TEXT_SCALE_FADE_ANIM_DURATION)
                if (nudgeState == ProfileFollowNudgeState.FOLLOW_STATE) {
                    playFollowNudgeAnimation(true)
                }
            }
        }
    }

    private fun onFollowAnimationEnd(isReverse: Boolean) {
        if (!isReverse) {
            binding.viewRipple.alpha = 1.0f
            binding.followAnimationView.alpha = 1f
            binding.followAnimationView.playAnimation()
            // The add icon gets 1000 ms and 600 ms (the duration times 6 / 10).
            binding.ivAdd.scaleAndRotateAnimation(
                FOLLOW_BUTTON_SCALE_ROTATE_ANIM_DURATION,
                FOLLOW_BUTTON_SCALE_ROTATE_ANIM_DURATION * 6 / 10,
            ) { onFollowAddButtonScaleAndRotateAnimationEnded() }
        } else {
            setNudgeState(ProfileFollowNudgeState.IDLE)
            binding.viewRipple.alpha = 0f
            binding.viewRipple.scaleX = 1f
            binding.viewRipple.scaleY = 1f
            binding.followAnimationView.alpha = 0f
            // Removing the listener keeps the hidden prompt from reacting to taps until the next
            // forward run sets it again.
            binding.bgFollowNudgeState.setOnClickListener(null)
            widgetCoroutineScope?.launch {
                // maybeShowNudgeAnimation waits followNudgeAnimDelayMs again, so waiting the
                // difference here keeps the gap between cycles at the interval: 60000 and 5000
                // give 55000 here plus 5000 there. abs keeps the wait non-negative when the delay
                // is larger.
                val hoursInMinute =
                    liveConfigRegistry.followNudgeAnimIntervalMs().getLong() - liveConfigRegistry.followNudgeAnimDelayMs()
                        .getLong()
                val delayTime = abs(hoursInMinute)
                delay(delayTime)
                maybeShowNudgeAnimation()
            }
        }
    }

    /**
     * Forward sets FOLLOW_STATE, arms the tap handler and slides the name out while the prompt
     * background moves from viewTotalHeight to 0; reverse swaps the ends, and onFollowAnimationEnd
     * continues either way.
     */
    private fun playFollowNudgeAnimation(isReverse: Boolean) {
        setNudgeState(ProfileFollowNudgeState.FOLLOW_STATE)

        val startY = if (isReverse) -viewTotalHeight else 0f
        val endY = if (isReverse) 0f else -viewTotalHeight

        binding.bgFollowNudgeState.setOnClickListener { onFollowMeClicked() }

        binding.tvUserName.animateYTranslation(
            startY,
            endY,
            FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION
        )

        binding.bgFollowNudgeState.animateYTranslation(
            -endY,
            -startY,
            FOLLOW_NUDGE_STATIC_TEXT_SLIDE_ANIM_DURATION
        ) {
            onFollowAnimationEnd(isReverse)
        }
    }

    /**
     * Read only in canShowNudgeAnim, so a change affects later attempts but doesn't stop a running
     * cycle.
     */
    fun setNudgeMode(mode: Int) {
        nudgeMode = mode
    }

    fun isNudgeIdle() = nudgeState == ProfileFollowNudgeState.IDLE

    /**
     * The attempt count is incremented and the impression logged only when the prompt actually
     * starts.
     */
    fun maybeShowNudgeAnimation() {
        widgetCoroutineScope?.launch {
            val delayTime = liveConfigRegistry.followNudgeAnimDelayMs().getLong()
            delay(delayTime)
            if (canShowNudgeAnim()) {
                playFollowNudgeAnimation(false)
                animHistoryUseCase.incrementFollowNudgeAnimCount(streamId)
                liveRevampLoggerProvider.sendFollowNudgeImpression()
            }
        }
    }

    /**
     * Starts from whatever state is current; applyNudgeStateAnimation picks the views that slide
     * out for it.
     */
    fun showFollowingNudge() {
        playFollowingNudgeAnimation(false)
    }

    /**
     * Places both backgrounds at -viewTotalHeight and the name at rest, hides the ripple and
     * follow animation, and sets IDLE without firing onNudgeAnimCompleted.
     */
    fun resetViews() {
        binding.bgFollowNudgeState.translationY = -viewTotalHeight
        binding.bgFollowingNudgeState.translationY = -viewTotalHeight
        binding.tvUserName.translationY = 0f
        binding.viewRipple.alpha = 0f
        binding.viewRipple.scaleX = 1f
        binding.viewRipple.scaleY = 1f
        binding.followAnimationView.alpha = 0f
        nudgeState = ProfileFollowNudgeState.IDLE
    }
}
