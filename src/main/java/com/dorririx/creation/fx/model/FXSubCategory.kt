/*
 * Data class for a subcategory whose keys carry both Moshi @Json and Gson @SerializedName names,
 * using the same short keys as FXCategory's adapter. Moshi gets a generated adapter through
 * @JsonClass. type defaults to "subCat" and fxType to "effects".
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * parentCategoryId has only a Moshi name, so Gson reads and writes it under the field name
 * parentCategoryId rather than "parentId".
 */
@JsonClass(generateAdapter = true)
data class FXSubCategory(
        @field:SerializedName("name") @Json(name = "name") val name: String,
        @field:SerializedName("identifier") @Json(name = "identifier") val id: String,
        @field:SerializedName("ty") @Json(name = "ty") val type: String = "subCat",
        @field:SerializedName("lb") @Json(name = "lb") val label: String?,

        @field:SerializedName("featType") @Json(name = "featType") var fxType: String = "effects",
        @field:SerializedName("allowMask") @Json(name = "allowMask") var allowedModes: Int = CameraModeMask.defaultMask(),
        @field:SerializedName("custom") @Json(name = "custom") val customData:  String?,
        @field:SerializedName("u") @Json(name = "u") val updatedTime: Long = 0L,

        @Json(name = "parentId") var parentCategoryId: String?
) {
    companion object {
    }
}
