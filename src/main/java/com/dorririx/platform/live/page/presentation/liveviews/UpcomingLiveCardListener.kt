package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.presentation.liveviews.databinding.UpcomingLiveStreamDataBinding

/**
 * An upcoming stream's card as its widget drives it: a reminder set from elsewhere, and the
 * widget's nudge of its first card (the card opens its preview at once while nudged).
 */
interface UpcomingLiveCardListener {
    val onReminderSet: (Streamer, UpcomingLiveStreamDataBinding) -> Unit

    val handleCardAnimationState: (Boolean) -> Unit

    val handleNudgeAnimationViewAlpha: (Float, Float, Long, Boolean) -> Unit
}
