/*
 * Holds an optional rules title and rules text for a contest.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class ContestRulesInfo(
        @SerializedName("title") val title: String?,
        @SerializedName("txt") val text: String?
)
