/*
 * Moshi-mapped feature model whose six fields are all required and non-null, several of them read
 * from shorter JSON keys.
 */
package com.dorririx.common.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PremiumFeatureModelV2(
    @Json(name = "type") val type: String,
    @Json(name = "uiType") val uiType: String,
    @Json(name = "desc") val description: String,
    @Json(name = "displayText") val displayText: String,
    @Json(name = "rbc") val rbc: Int,
    @Json(name = "buttonKey") val buttonKey: String
) {

    /**
     * A plain val, not const, so Java code reads it through the Companion getter.
     */
    companion object{
        val NONE_SELECTED_TYPE = "NONE_SELECTED_TYPE"
    }
}
