/*
 * Moderation states of a story, which Gson maps to short server codes through SerializedName. The
 * code "NF" reads as PUBLISHED, and the other codes read as under review or a specific flag.
 */
package com.dorririx.appComponent.util

import com.google.gson.annotations.SerializedName

enum class StoryModerationState {
    @SerializedName("UR")
    UNDER_REVIEW,
    @SerializedName("FRNSFW")
    FLAG_RAISED_NSFW,
    @SerializedName("FRELD")
    FLAG_RAISED_EXTERNAL_LOGO_DETECTED,
    @SerializedName("FRD")
    FLAG_RAISED_DUPLICATE,
    @SerializedName("FRIBU")
    FLAG_RAISED_INELIGIBLE_BAD_USER,
    @SerializedName("FRS")
    FLAG_RAISED_SPAM,
    @SerializedName("NF")
    PUBLISHED
}
