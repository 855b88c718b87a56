/*
 * Decides, from a day index and stored flags, whether three tooltips (reaction, sticky creation,
 * slider) should show, and publishes each decision as a Boolean flow. initVibeDay must run first:
 * until then vibeDay stays -1, which is in none of the day lists, so every check yields false.
 * Reaction and sticky-creation decisions go into private state flows whose public mapped views
 * wait a configured number of seconds before emitting. The slider flow is exposed directly.
 * Dismissals are saved under keys that include the day, so dismissing on one listed day does not
 * hide the tooltip on a later listed day.
 */
package com.dorririx.platform.vibe

import aj.VibesFeatureRegistry
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs
import hp.ToolTipViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.*
import zi.VibeDayUtils

class ToolTipViewModelImpl : ToolTipViewModel {
    /**
     * Days on which each tooltip may show. A position in a list matches the index that the compute
     * methods read from the configured delays.
     */
    private val reactionDays = listOf(0, 2, 7)
    private val sliderDays = listOf(0, 1, 3, 7)
    private val stickyCreationDays = listOf(0, 1, 5, 15, 21)

    private val vibesFeatureRegistry: VibesFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component().featureRegistry()
    }
    /**
     * -1 marks "not initialised"; no day list contains it.
     */
    private var vibeDay = -1
    private val reactionToolTipWODelayFlow: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }
    /**
     * The map in reactionToolTipFlow reads this field when each value arrives, not when the flow
     * is built, so it must be set before the value is pushed.
     */
    private var reactionDelay = 0

    // Each value is passed on only after the delay set for the current vibe day.
    override val reactionToolTipFlow: Flow<Boolean> by lazy {
        reactionToolTipWODelayFlow.map {
            delay(reactionDelay * 1000L)
            it
        }
    }

    private val stickyCreationToolTipWODelayFlow: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(false)
    }
    private var stickyCreationDelay = 0
    override val stickyCreationToolTipFlow: Flow<Boolean> by lazy {
        stickyCreationToolTipWODelayFlow.map {
            delay(stickyCreationDelay * 1000L)
            it
        }
    }

    override val sliderToolTipFlow: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    override fun showReactionToolTip() {
        val isReactionTooltipDismissed = SharedPrefs.prefStore.getBoolean("reactionTooltip${vibeDay}", false)

        if (reactionDays.contains(vibeDay) && !isReactionTooltipDismissed) {
            // The delay is assigned before the flow value so the mapped flow waits with this day's
            // delay. A null delay list becomes a delay of 0.
            reactionDelay = computeReactionDelay() ?: 0
            reactionToolTipWODelayFlow.value = true
        } else {
            reactionDelay = 0
            reactionToolTipWODelayFlow.value = false
        }
    }

    override fun dismissReactionToolTip() {
        SharedPrefs.prefStore.setBoolean("reactionTooltip${vibeDay}", true)
        reactionDelay = 0
        reactionToolTipWODelayFlow.value = false
    }

    /**
     * Example: vibeDay 7 reads index 2 of the reaction delays. If the registry gives no list, the
     * result is null, which the caller turns into 0.
     */
    private fun computeReactionDelay(): Int? {
        return when (vibeDay) {
            0 -> VibeDayUtils.reactionDelays(vibesFeatureRegistry)?.get(0)
            2 -> VibeDayUtils.reactionDelays(vibesFeatureRegistry)?.get(1)
            7 -> VibeDayUtils.reactionDelays(vibesFeatureRegistry)?.get(2)
            else -> 0
        }
    }

    override fun initVibeDay() {
        // A stored 0 means no start time has been saved yet, so the first call saves the current
        // time.
        val vibeDay0 = SharedPrefs.prefStore.getLong("vibeDay0", 0L)
        if (vibeDay0 == 0L) {
            SharedPrefs.prefStore.setLong("vibeDay0", System.currentTimeMillis())
            vibeDay = VibeDayCalculator.vibeDayOf(System.currentTimeMillis())
        } else {
            vibeDay = VibeDayCalculator.vibeDayOf(vibeDay0)
        }
        // Only the slider state is refreshed here. Reaction and sticky creation update only when
        // their own show or update methods are called.
        updateSliderToolTip()
    }

    override fun updateStickyCreationToolTip() {
        val isStickyCreationToolTipDismissed = SharedPrefs.prefStore.getBoolean("stickyCreationToolTip${vibeDay}", false)
        // This flag is not tied to a day, so once a sticky is created the tooltip stays hidden on
        // all later days.
        val isStickyCreated = SharedPrefs.prefStore.getBoolean("stickyCreated", false)

        if (vibeDay <= 21 && stickyCreationDays.contains(vibeDay) && !isStickyCreationToolTipDismissed && !isStickyCreated) {
            stickyCreationDelay = computeStickyCreationDelay() ?: 0
            stickyCreationToolTipWODelayFlow.value = true
        } else {
            stickyCreationDelay = 0
            stickyCreationToolTipWODelayFlow.value = false
        }
    }

    private fun computeStickyCreationDelay(): Int? {
        return when (vibeDay) {
            0 -> VibeDayUtils.stickyCreationDelays(vibesFeatureRegistry)?.get(0)
            1 -> VibeDayUtils.stickyCreationDelays(vibesFeatureRegistry)?.get(1)
            5 -> VibeDayUtils.stickyCreationDelays(vibesFeatureRegistry)?.get(2)
            15 -> VibeDayUtils.stickyCreationDelays(vibesFeatureRegistry)?.get(3)
            21 -> VibeDayUtils.stickyCreationDelays(vibesFeatureRegistry)?.get(4)
            else -> 0
        }
    }

    override fun dismissStickyCreationToolTip() {
        SharedPrefs.prefStore.setBoolean("stickyCreationToolTip${vibeDay}", true)
        stickyCreationDelay = 0
        stickyCreationToolTipWODelayFlow.value = false
    }

    override fun onStickyCreated() {
        SharedPrefs.prefStore.setBoolean("stickyCreated", true)
        stickyCreationDelay = 0
        stickyCreationToolTipWODelayFlow.value = false
    }

    /**
     * Uses the same condition as updateSliderToolTip but only returns it, leaving
     * sliderToolTipFlow unchanged.
     */
    override fun shouldShowSliderToolTip(): Boolean {
        val isSliderToolTipDismissed = SharedPrefs.prefStore.getBoolean("sliderTooltip${vibeDay}", false)
        val isAbInteracted = SharedPrefs.prefStore.getBoolean("abInteracted", false)

        return vibeDay <= 7 && sliderDays.contains(vibeDay) && !isSliderToolTipDismissed && !isAbInteracted
    }

    fun updateSliderToolTip() {
        val isSliderToolTipDismissed = SharedPrefs.prefStore.getBoolean("sliderTooltip${vibeDay}", false)
        val isAbInteracted = SharedPrefs.prefStore.getBoolean("abInteracted", false)

        val showSliderToolTip = vibeDay <= 7 && sliderDays.contains(vibeDay) && !isSliderToolTipDismissed && !isAbInteracted

        // The flow is written only when the result differs from its current value.
        if(showSliderToolTip != sliderToolTipFlow.value) {
            sliderToolTipFlow.value = showSliderToolTip
        }
    }

    override fun dismissSliderToolTip() {
        SharedPrefs.prefStore.setBoolean("sliderTooltip${vibeDay}", true)

        if(sliderToolTipFlow.value) {
            sliderToolTipFlow.value = false
        }
    }

    /**
     * abInteracted is a single global key, so after this call the slider tooltip is hidden on
     * every day, not just the current one.
     */
    override fun onAbInteracted() {
        SharedPrefs.prefStore.setBoolean("abInteracted", true)
        sliderToolTipFlow.value = false
    }
}
