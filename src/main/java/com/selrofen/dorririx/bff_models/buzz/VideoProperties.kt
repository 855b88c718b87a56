package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * aspRatio is stored as received, never computed from width and height.
 */
@Serializable
data class VideoProperties(
    @SerialName("w") val width: Long?,
    @SerialName("h") val height: Long?,
    val aspRatio: Double?,
)
