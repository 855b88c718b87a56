/*
 * Serializable record of a value, its percent as text and as an Int, and a Media stored under the
 * JSON key icon.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RatingCountDetails(
    val value: String?,
    val percentLabel: String?,
    val percent: Int?,
    @SerialName("icon")
    val media: Media?
)
