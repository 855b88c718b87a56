/*
 * Maps one media entry to and from JSON; each property takes its JSON key from a companion
 * constant, and all seven properties are non-null.
 */
package com.dorririx.creation.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AVMediaListItemResponse(
    @Json(name = AVMediaListItemResponse.ID)
    val id: String,
    @Json(name = AVMediaListItemResponse.THUMB_URL)
    val imageUrl: String,
    @Json(name = AVMediaListItemResponse.MEDIA_TYPE)
    val mediaType: String,
    @Json(name = AVMediaListItemResponse.VIDEO_URL)
    val videoUrl: String,
    @Json(name = AVMediaListItemResponse.VIDEO_RESO)
    val videoReso: String,
    @Json(name = AVMediaListItemResponse.CONTENT_TYPE)
    val contentType: Int,
    @Json(name = AVMediaListItemResponse.SCALE_TYPE)
    val scaleType: Int
) {
    companion object {
        const val ID = "id"
        const val THUMB_URL = "thUrl"
        const val MEDIA_TYPE = "ty"
        const val VIDEO_URL = "video"
        const val VIDEO_RESO = "resolution"
        const val CONTENT_TYPE = "media_type"
        const val SCALE_TYPE = "scaleType"
    }
}
