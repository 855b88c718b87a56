/*
 * Pairs the small and full renditions of one result; a missing key falls back to an empty GifDto.
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.google.gson.annotations.SerializedName

@JsonClass(generateAdapter = true)
data class MediaDto(
    @Json(name = "tinygif") @SerializedName("tinygif") val tinyGif: GifDto = GifDto(),
    @SerializedName("gif") val gif: GifDto = GifDto()
)
