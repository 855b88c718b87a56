/*
 * Describes a prompt with a required title, an optional icon URL and subtitle, and optional create
 * and learn-more Buttons.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class CreationNudgeModel(
        @SerializedName("iconUrl") val imageUrl: String?,
        @SerializedName("title") val title: String,
        @SerializedName("subTitle") val subTitle: String?,
        @SerializedName("createBtn") val createButton: Button?,
        @SerializedName("learnMoreBtn") val learnMoreButton: Button?
)
