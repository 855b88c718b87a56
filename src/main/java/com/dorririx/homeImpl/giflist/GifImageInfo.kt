/*
 * Holds four optional GIF and preview URLs plus an id defaulting to a fresh random UUID.
 */
package com.dorririx.homeImpl.giflist

import java.util.UUID

data class GifImageInfo(
    val tinyGifUrl: String? = null,
    val tinyGifPreviewUrl: String? = null,
    val gifUrl: String? = null,
    val gifPreviewUrl: String? = null,
    val id: String = UUID.randomUUID().toString()
)
