package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "items" maps to paymentDetailItems. Renaming the property leaves the wire format
 * unchanged, but editing the annotation changes it.
 */
@Serializable
data class PaymentDetailsModel(
    override val type: String?,
    private val title: String?,
    @SerialName("items")
    private val paymentDetailItems: List<LabelAmount>?,
    private val totalSavings: LabelAmount?,
    private val payableAmount: LabelAmount?
): DisplayValue() {

    fun getPayableAmount(): LabelAmount? = payableAmount

    fun getPaymentDetailItems(): List<LabelAmount>? = paymentDetailItems

    fun getTitle(): String? = title

    fun getTotalSavings(): LabelAmount? = totalSavings
}
