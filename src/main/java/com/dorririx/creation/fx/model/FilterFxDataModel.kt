/*
 * Filter effect model that adds an optional meta block, read from key "meta", on top of
 * FXDataModel.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FilterFxDataModel(
        @Json(name = "meta")
        meta: FilterModelMeta? = null
) : FXDataModel(){
    val meta: FilterModelMeta? = meta
}
