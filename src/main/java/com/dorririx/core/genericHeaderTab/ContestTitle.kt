/*
 * Holds a contest's required header name, read from hName, plus optional image and cover URLs, two
 * sub-text lines and rules.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class ContestTitle(
        @SerializedName("hName") val headerName: String,
        @SerializedName("imgUrl") val imgUrl: String?,
        @SerializedName("subtxt1") val headerInfo1: String?,
        @SerializedName("subtxt2") val headerInfo2: String?,
        @SerializedName("rules") val rules: ContestRulesInfo?,
        @SerializedName("coverImgUrl") val coverImgUrl: String?
)
