/*
 * Top-level parsed response: a list of results and a "next" string, defaulting to empty and "0.0".
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonClass
import com.google.gson.annotations.SerializedName

@JsonClass(generateAdapter = true)
data class TenorResponseDto(
    @SerializedName("results")
    val results: List<ResultDto> = emptyList(),
    @SerializedName("next")
    val next: String = "0.0",
)
