/*
 * Performs the follow action if follow info exists, logs follow or unfollow based on the flag
 * before toggling, then flips the flag.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope

internal suspend fun FollowToggleEffect(
    fragment: VibeFragment,
    isFollowed: MutableState<Boolean>,
    followScope: EngagementEventScope,
    unfollowScope: EngagementEventScope,
) {
    fragment.vibeViewModelEntry.followInfo()?.followAction()?.perform()
    if (!isFollowed.value)
        fragment.analyticsLoggerEntry.logEvent(followScope)
    else
        fragment.analyticsLoggerEntry.logEvent(unfollowScope)
    // Flips even when follow info is null.
    isFollowed.value = !isFollowed.value
}
