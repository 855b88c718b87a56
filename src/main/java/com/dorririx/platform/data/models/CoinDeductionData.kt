/*
 * Payload of a deduction response. Both fields are non-null, so the generated adapter rejects JSON
 * that lacks either one.
 */
package com.dorririx.platform.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CoinDeductionData(
        @Json(name = "userCoins")
        val userCoins: Int,
        @Json(name = "message")
        val message: String
)
