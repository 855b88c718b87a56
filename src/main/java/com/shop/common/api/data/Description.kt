/*
 * Serializable product description holding a title, subtitle and a list of Details.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys subtitle and descriptionList map to subTitle and details.
 */
@Serializable
data class Description(
    val title: String?,
    @SerialName("subtitle")
    val subTitle: String?,
    @SerialName("descriptionList")
    val details: List<Details>?
)
