/*
 * Holds the JSON result of a paid-stream charge, read through a Moshi-generated adapter with each
 * JSON key named explicitly.
 */
package com.dorririx.platform.live.paywall.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so an absent key decodes to null.
 */
@JsonClass(generateAdapter = true)
@Keep
data class StreamPaidResponse (
                               @Json(name = "message") val message: String?,
                               @Json(name = "error") val error: Boolean?,
                               @Json(name = "credit") val credit: Int?,
                               @Json(name = "debit") val debit: Int?,
                               @Json(name = "totalBalance") val totalBalance: Long?
)
