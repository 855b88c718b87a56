/*
 * Holds one GIF rendition's URL and preview, both null when absent from the JSON.
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonClass
import com.google.gson.annotations.SerializedName

@JsonClass(generateAdapter = true)
data class GifDto(
    @SerializedName("url") val url: String? = null,
    @SerializedName("preview") val preview: String? = null
)
