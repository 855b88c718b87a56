/*
 * Holds one billboard entry's image URL, stream id and channel id, with JSON key streamId mapped
 * to streamID.
 */
package com.dorririx.creation.features.BillBoard

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BillboardEntryModel(
    @Json(name = "imgUrl")
    val imgUrl: String,
    @Json(name = "streamId")
    val streamID: String,
    @Json(name = "channelId")
    val channelId: String
)
