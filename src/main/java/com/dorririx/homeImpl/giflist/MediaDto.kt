package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonClass
import he.c_2

/**
 * Absent keys get an empty GifDto, so tinyGif and gif are never null.
 */
@JsonClass(generateAdapter = true)
data class MediaDto(
    @c_2("tinygif") val tinyGif: GifDto = GifDto(),
    @c_2("gif") val gif: GifDto = GifDto()
)
