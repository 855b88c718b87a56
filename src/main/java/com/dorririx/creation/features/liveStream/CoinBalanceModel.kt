/*
 * Holds coin balances as strings read from "coins" and "amaC", each empty when its key is absent.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoinBalanceModel(
    @Json(name = "coins") val tc: String = "",
    @Json(name = "amaC") val aTc: String = "",
    )
