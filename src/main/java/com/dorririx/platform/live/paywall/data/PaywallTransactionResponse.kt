/*
 * Moshi decodes the JSON key "data" into this wrapper through a generated adapter; a missing key
 * yields null.
 */
package com.dorririx.platform.live.paywall.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PaywallTransactionResponse(
    @Json(name = "data")
    val data: TransactionResponseData?,
)
