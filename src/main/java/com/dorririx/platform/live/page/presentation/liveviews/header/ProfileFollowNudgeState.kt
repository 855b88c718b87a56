package com.dorririx.platform.live.page.presentation.liveviews.header

/**
 * Where the live header's follow nudge is (ProfileFollowWidgetAnimationHandler): at rest, showing
 * "follow", or showing "following".
 */
enum class ProfileFollowNudgeState {
    IDLE,
    FOLLOW_STATE,
    FOLLOWING_STATE
}
