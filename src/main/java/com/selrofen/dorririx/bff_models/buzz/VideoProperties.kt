package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

/**
 * aspRatio is stored as received, never computed from w and h.
 */
@Serializable
data class VideoProperties(
    val w: Long?,
    val h: Long?,
    val aspRatio: Double?,
)
