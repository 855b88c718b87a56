/*
 * Serializable pair of nullable title and subtitle strings.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class OrderSuccessMessageModel(
    val title: String?,
    val subtitle: String?
)
