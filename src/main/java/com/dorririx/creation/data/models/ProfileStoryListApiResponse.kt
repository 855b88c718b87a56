/*
 * Paged story list in which both the items and the next-page URL may be absent or null.
 */
package com.dorririx.creation.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) @Keep
data class ProfileStoryListApiResponse(
    @Json(name = "list") val list: List<ProfileStoryItemResponse>?,
    @Json(name = "next") val nextUrl: String?
)
