/*
 * Serializable result of placing an order; the success-message object is read from the JSON key
 * orderSuccessMessage.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaceOrderModel(
    val orderId : Long?,
    @SerialName("orderSuccessMessage")
    val orderSuccessMessageModel: OrderSuccessMessageModel?,
    val totalAmount: String?,
    val iconUrl: String?,
    val trackOrderUrl: String?
){
    companion object{
        const val defaultZero = 0
    }
}
