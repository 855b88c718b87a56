package com.dorririx.platform.giflist

import com.squareup.moshi.JsonClass
import wd.JsonFieldName

/**
 * A result without a media array reads as an empty list, not null.
 */
@JsonClass(generateAdapter = true)
data class ResultDto(
    @JsonFieldName("media") val media: List<MediaDto> = emptyList()
)
