/*
 * Serializable product detail section with a title, a subtitle and a list of Details entries, all
 * nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class ProductDetail(
    val title: String?,
    val subTitle: String?,
    val details: List<Details>?
)
