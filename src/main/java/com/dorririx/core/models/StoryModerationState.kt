package com.dorririx.core.models

import com.google.gson.annotations.SerializedName

/**
 * [SerializedName] maps each state to its short key in the JSON.
 */
enum class StoryModerationState {
    /**
     * Parcels store the constant name, not this key, so renaming a constant changes parcel data.
     */
    @SerializedName("UR") UNDER_REVIEW,
    @SerializedName("FRNSFW") FLAG_RAISED_NSFW,
    @SerializedName("FRELD") FLAG_RAISED_EXTERNAL_LOGO_DETECTED,
    @SerializedName("FRD") FLAG_RAISED_DUPLICATE,
    @SerializedName("FRIBU") FLAG_RAISED_INELIGIBLE_BAD_USER,
    @SerializedName("FRS") FLAG_RAISED_SPAM,
    @SerializedName("NF") PUBLISHED
}
