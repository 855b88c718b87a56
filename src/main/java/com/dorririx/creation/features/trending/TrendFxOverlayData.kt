/*
 * Describes one trending effect by its type and by its category, subcategory and effect ids, all
 * required strings. fxModel is null when fxData is missing or null in the JSON.
 */
package com.dorririx.creation.features.trending

import com.dorririx.creation.fx.model.FXDataModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrendFxOverlayData (
    @Json(name = "type") val fxType : String,
    @Json(name = "catId") val catId : String,
    @Json(name = "subCatId") val subCatId : String,
    @Json(name = "fxId") val fxId : String,
    @Json(name = "fxData") val fxModel : FXDataModel?
)
