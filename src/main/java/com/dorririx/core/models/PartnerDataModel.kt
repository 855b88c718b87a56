/*
 * Partner record mapped by Moshi; prLogo may be absent or null, and ty defaults to "tpc" when
 * omitted.
 */
package com.dorririx.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartnerDataModel(
    @Json(name = "prId") val prId: String,
    @Json(name = "prName") val prName: String,
    @Json(name = "prLogo") val prLogo: String? = null,
    @Json(name = "ty") val ty: String = "tpc",
)
