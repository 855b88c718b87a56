/*
 * Holds one premium feature entry parsed from JSON, in which every field is required and non-null
 * and the desc key maps to description; the companion exposes a fixed marker string meaning
 * nothing is selected.
 */
package com.dorririx.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter =  true)
data class PremiumFeatureModelV2(
    @Json(name = "type")
    val type: String,
    @Json(name = "uiType")
    val uiType: String,
    @Json(name = "desc")
    val description: String,
    @Json(name = "displayText")
    val displayText: String,
    @Json(name = "rbc")
    val rbc: Int,
    @Json(name = "buttonKey")
    val buttonKey: String) {

    companion object{
        private const val NONE_SELECTED_TYPE = "NONE_SELECTED_TYPE"
        fun getNoneSelectedType() = NONE_SELECTED_TYPE
    }
}
