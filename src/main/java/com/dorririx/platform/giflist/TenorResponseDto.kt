/*
 * Top-level response: its results list, empty by default, and the next string, which falls back to
 * "0.0".
 */
package com.dorririx.platform.giflist

import com.squareup.moshi.JsonClass
import com.google.gson.annotations.SerializedName

@JsonClass(generateAdapter = true)
data class TenorResponseDto(
    @SerializedName("results")  val results: List<ResultDto> = emptyList(),
    @SerializedName("next")  val next: String = "0.0"
)
