/*
 * Holds one result's media entry, mapping JSON keys tinygif and gif to GifDto values that default
 * to empty.
 */
package com.dorririx.platform.giflist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.google.gson.annotations.SerializedName

@JsonClass(generateAdapter = true)
data class MediaDto(
    @Json(name = "tinygif") @SerializedName("tinygif") val tinyGif: GifDto = GifDto(),
    @SerializedName("gif") val gif: GifDto = GifDto()
)
