/*
 * Model tagged STSticker; its one constructor property, modelType, is @Transient and stays out of
 * JSON.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class STStickerSourceBuilderModel(@Transient val modelType: String = "STSticker") : SourceBuilderModel() {
}
