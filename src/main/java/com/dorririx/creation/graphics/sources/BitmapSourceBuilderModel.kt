/*
 * A bitmap visual source whose only own value is a transient, unserialized type label.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BitmapSourceBuilderModel(@Transient private val modelType : String = "Bitmap") :
    VisualSourceBuilderModel()
