package com.dorririx.platform.giflist

import com.squareup.moshi.JsonClass
import wd.JsonFieldName

/**
 * Absent fields fall back to an empty result list and the cursor "0.0".
 */
@JsonClass(generateAdapter = true)
data class TenorResponseDto(
    @JsonFieldName("results")  val results: List<ResultDto> = emptyList(),
    @JsonFieldName("next")  val next: String = "0.0"
)
