/*
 * Holds decoded profile contact fields plus a limit on online-payment orders.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileModel(
    val name: String?,
    val phoneNumber: String?,
    val emailAddress: String?,
    val channelStoreName: String?,
    @SerialName("maximumNumberOfAllowedOrdersForOnlinePayment")
    val maxOrdersForOnlinePayment: Int
)
