package com.dorririx.creation.fx.remote

import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FXDataModel
import com.dorririx.creation.fx.model.FXSubCategory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The pages the FX server returns: each holds its items and the url of the next page, if any. */
class FXApi {

    @JsonClass(generateAdapter = true)
    data class FXCategoriesData(
        @Json(name = "categories") val fxCatList: List<FXCategory>,
        @Json(name = "next") val nextUrl: String?
    ) : FxRemoteItem

    @JsonClass(generateAdapter = true)
    data class FXSubCategoriesData(
        @Json(name = "subCategories") val fxCatList: List<FXSubCategory>,
        @Json(name = "next") val nextUrl: String?
    ) : FxRemoteItem

    @JsonClass(generateAdapter = true)
    data class FXData(
        @Json(name = "features") val fxDataList: List<FXDataModel>,
        @Json(name = "next") val nextUrl: String?
    ) : FxRemoteItem
}
