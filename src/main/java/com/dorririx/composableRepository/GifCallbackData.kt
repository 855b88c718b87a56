/*
 * Result of a GIF load; each field is nullable and defaults to null.
 */
package com.dorririx.composableRepository

data class GifCallbackData(
    val width: Float? = null,
    val height: Float? = null,
    val error: String? = null
)
