/*
 * Holds one result's list of media entries, defaulting to an empty list.
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonClass
import com.google.gson.annotations.SerializedName

@JsonClass(generateAdapter = true)
data class ResultDto(
    @SerializedName("media")
    val media: List<MediaDto> = emptyList(),
)
