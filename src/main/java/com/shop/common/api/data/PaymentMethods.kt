/*
 * Serializable titled group of payment method items, where type overrides the DisplayValue
 * property.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethods(
    override val type: String?,
    val title: String?,
    val paymentMethods: List<PaymentMethodItem>?,
) : DisplayValue()
