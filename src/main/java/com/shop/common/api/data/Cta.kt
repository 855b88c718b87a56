/*
 * Serializable call-to-action with nullable text and URL, plus bgColor read from the JSON key
 * bg_color.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Cta(
    val text: String?,
    @SerialName("bg_color")  val bgColor: String?,
    val url: String?
)
