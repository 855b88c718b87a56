/*
 * Moshi model wrapping optional short-tune metadata on top of the shared FX data model fields.
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.features.shortTunes.ShortTuneModelMeta
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ShortTuneDataModel(
    @Json(name = "meta") val meta : ShortTuneModelMeta? = null
): FXDataModel()
