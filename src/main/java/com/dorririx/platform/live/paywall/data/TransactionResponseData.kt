/*
 * Wraps a paid-stream result under the streamPaidResponse key; an absent key decodes to null.
 */
package com.dorririx.platform.live.paywall.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class TransactionResponseData (
                               @Json(name = "streamPaidResponse") val streamPaidResponse: StreamPaidResponse?
)
