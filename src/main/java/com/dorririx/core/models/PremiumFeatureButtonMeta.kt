/*
 * Holds one button's metadata parsed from JSON. The link, ty and uiType fields are required and
 * non-null, the img and localImgPath keys are renamed, and defaultArticle falls back to true when
 * absent.
 */
package com.dorririx.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PremiumFeatureButtonMeta (

    val price: Float?,
    val discountedPrice: Float?,
    val title: String?,
    val link: String,
    @Json(name = "img")
    val imgLink: String?,
    val uploadSrc: String?,

    @Json(name = "ty")
    val ty: String,

    @Json(name = "cf")
    val cf: Int?,

    val uiType: String,
    @Json(name = "localImgPath")
    val localImagePath : String?,
    val displayText: String?,
    val defaultArticle: Boolean = true
)
