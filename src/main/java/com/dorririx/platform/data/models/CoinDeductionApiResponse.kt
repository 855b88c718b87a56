/*
 * Response of the coin-deduction call, parsed by Moshi. Both the payload and gsc may be missing
 * and come back as null.
 */
package com.dorririx.platform.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CoinDeductionApiResponse(
    @Json(name = "data")
    val data: CoinDeductionData?,
    @Json(name = "gsc")
    val gsc: String?
)
