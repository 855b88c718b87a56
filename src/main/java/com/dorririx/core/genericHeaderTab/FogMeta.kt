/*
 * Gson-named model pairing optional creation-nudge and learn-more sections, both null when not
 * set.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class FogMeta(
    @SerializedName("creationNudge") var creationNudgeModel: CreationNudgeModel? = null,
    @SerializedName("learnMore") var learnMoreModel: LearnMoreModel? = null
)
