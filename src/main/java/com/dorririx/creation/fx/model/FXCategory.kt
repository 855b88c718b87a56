/*
 * Holds one FX category as a data class, with each property mapped to the same short JSON key for
 * Gson through the aliased SerializedName and for Moshi through Json. Moshi gets a generated
 * adapter from JsonClass. That adapter fills absent type, allowedModes and updatedTime with "cat",
 * CameraModeMask.defaultMask() and 0. allowedModes is the only mutable property.
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.fx.remote.FXApi.FXSubCategoriesData
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.google.gson.annotations.SerializedName as JsonKey

@JsonClass(generateAdapter = true)
data class FXCategory(
        @JsonKey("name")
        @Json(name = "name")
        val name: String,

        @JsonKey("identifier")
        @Json(name = "identifier")
        val id: String,

        @JsonKey("ty")
        @Json(name = "ty")
        val type: String = "cat",

        @JsonKey("featType")
        @Json(name = "featType")
        val fxType: String,

        @JsonKey("allowMask")
        @Json(name = "allowMask")
        var allowedModes: Int = CameraModeMask.defaultMask(),

        @JsonKey("lb")
        @Json(name = "lb")
        val label: String?,

        @JsonKey("custom")
        @Json(name = "custom")
        val customData: String?,

        @JsonKey("u")
        @Json(name = "u")
        val updatedTime: Long = 0L,

        @JsonKey("childCat")
        @Json(name = "childCat")
        val childCategories: FXSubCategoriesData
) {
    companion object {}
}
