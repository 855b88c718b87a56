package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonClass
import he.c_2

/**
 * Both fields stay null when their key is absent.
 */
@JsonClass(generateAdapter = true)
data class GifDto(
    @c_2("url") val url: String? = null,
    @c_2("preview") val preview: String? = null
)
