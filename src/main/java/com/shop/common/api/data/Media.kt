/*
 * Decoded media item: the JSON keys mediaType and shapeType fill type and shape, and every field
 * may be null.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Media(
    @SerialName("mediaType")
    val type: String?,
    val url: String?,
    @SerialName("shapeType")
    val shape: String?,
    val description: String?
)
