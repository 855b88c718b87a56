/*
 * Moshi model adding optional transition metadata to the shared FX data model fields.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TransitionFxDataModel(
    @Json(name = "meta") val meta : TransitionModelMeta? = null
): FXDataModel()
