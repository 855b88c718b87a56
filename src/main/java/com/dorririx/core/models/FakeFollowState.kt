package com.dorririx.core.models

/**
 * Three states, with NONE separate from both FOLLOW and UNFOLLOW.
 */
enum class FakeFollowState {
    NONE, FOLLOW, UNFOLLOW
}
