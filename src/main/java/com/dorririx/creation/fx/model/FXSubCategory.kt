package com.dorririx.creation.fx.model

import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Keys match the ones FXCategory uses, plus "parentId". Missing "ty" or "featType" defaults to
 * "subCat" or "effects".
 */
@JsonClass(generateAdapter = true)
data class FXSubCategory(
        @field:id.c_2("name") @Json(name = "name") val name: String,
        @field:id.c_2("identifier") @Json(name = "identifier") val id: String,
        @field:id.c_2("ty") @Json(name = "ty") val type: String = "subCat",
        @field:id.c_2("lb") @Json(name = "lb") val label: String?,

        @field:id.c_2("featType") @Json(name = "featType") var fxType: String = "effects",
        @field:id.c_2("allowMask") @Json(name = "allowMask") var allowedModes: Int = CameraModeMask.defaultMask(),
        @field:id.c_2("custom") @Json(name = "custom") val customData:  String?,
        @field:id.c_2("u") @Json(name = "u") val updatedTime: Long = 0L,

        @Json(name = "parentId") var parentCategoryId: String?
) {
    companion object {
    }
}
