package com.dorririx.platform.giflist

import com.squareup.moshi.JsonClass
import wd.JsonFieldName

/**
 * Both renditions default to an empty GifDto, so missing keys never give null.
 */
@JsonClass(generateAdapter = true)
data class MediaDto(
    @JsonFieldName("tinygif") val tinyGif: GifDto = GifDto(),
    @JsonFieldName("gif") val gif: GifDto = GifDto()
)
