/*
 * Serializable payment method entry where only type must be present.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodItem(
    val title: String?,
    val type: String,
    val subTitle: String?,
    val icon: Media?
)
