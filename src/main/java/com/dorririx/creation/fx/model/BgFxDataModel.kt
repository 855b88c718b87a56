/*
 * Moshi-serialized FX model that adds an optional meta object, read from the JSON key "meta", to
 * FXDataModel.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BgFxDataModel constructor(
    @Json(name = "meta") private var meta: BgFxModelMeta? = null
): FXDataModel() {
    fun getMeta() = meta
}
