/*
 * Moshi-mapped model of a premium-feature button: prices, text, link, image sources and type
 * strings read from JSON, where link, ty and uiType are required and every other field may be null
 * except defaultArticle.
 */
package com.dorririx.common.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * defaultArticle falls back to true when the JSON has no such property.
 */
@JsonClass(generateAdapter = true)
data class PremiumFeatureButtonMeta(
        @Json(name = "price")
        val price : Float?,
        @Json(name = "discountedPrice")
        val discountedPrice: Float?,
        @Json(name = "title") val title : String?,
        @Json(name = "link") val link : String,
        @Json(name = "img") val imgLink : String?,
        @Json(name = "uploadSrc") val uploadSrc: String?,
        @Json(name = "ty") val ty : String,
        @Json(name = "cf") val cf : Int?,
        @Json(name = "uiType") val uiType: String,
        @Json(name = "localImgPath") val localImagePath: String?,
        @Json(name = "displayText")val displayText: String?,
        @Json(name = "defaultArticle")val defaultArticle: Boolean = true) {

}
