/*
 * Holds one result's media entries; the list is empty when the JSON omits media.
 */
package com.dorririx.platform.giflist

import com.squareup.moshi.JsonClass
import com.google.gson.annotations.SerializedName

@JsonClass(generateAdapter = true)
data class ResultDto(
    @SerializedName("media") val media: List<MediaDto> = emptyList()
)
