/*
 * Holds one page of media items under "list" and the "next" URL; either may be absent.
 */
package com.dorririx.creation.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AVMediaListApiResponse(
    @Json(name = "list") val list: List<AVMediaListItemResponse>?,
    @Json(name = "next") val nextUrl: String?
)
