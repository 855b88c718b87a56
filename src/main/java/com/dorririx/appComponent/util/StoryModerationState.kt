package com.dorririx.appComponent.util

import wd.c_2

/**
 * The codes do not follow the constant names; PUBLISHED maps to "NF".
 */
enum class StoryModerationState {
    @c_2("UR")
    UNDER_REVIEW,
    @c_2("FRNSFW")
    FLAG_RAISED_NSFW,
    @c_2("FRELD")
    FLAG_RAISED_EXTERNAL_LOGO_DETECTED,
    @c_2("FRD")
    FLAG_RAISED_DUPLICATE,
    @c_2("FRIBU")
    FLAG_RAISED_INELIGIBLE_BAD_USER,
    @c_2("FRS")
    FLAG_RAISED_SPAM,
    @c_2("NF")
    PUBLISHED
}
