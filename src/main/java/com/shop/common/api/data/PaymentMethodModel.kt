package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Data model that holds information about the payments
 */
@Serializable
data class PaymentMethodModel(
    /**
     * This can be the type of the Payment
     */
    override val type: String?,
    /**
     * Display label of the payment method.
     */
    val label: String?,
    /**
     * Contains Data related to the payment mode selected by the user
     */
    val selectedPaymentMode: SelectedPaymentMode?

) : DisplayValue()
