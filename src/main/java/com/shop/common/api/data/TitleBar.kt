/*
 * Serializable title bar whose title, media and cta are all nullable; subTitle maps to the
 * "subtitle" key.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TitleBar(
    val title: String?,
    @SerialName(value = "subtitle")
    val subTitle: String?,
    val media: Media?,
    val cta: Cta?
)
