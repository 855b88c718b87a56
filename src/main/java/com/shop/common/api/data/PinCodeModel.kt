/*
 * Serializable record of one pincode's city, state, routing codes and zone flags, with every field
 * nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three properties take JSON keys named by SerialName, so stateCode is read from statecode, not
 * stateCode.
 */
@Serializable
data class PinCodeModel(
    val pincode: String?,
    val city: String?,
    val state: String?,

    @SerialName("statecode")
    val stateCode: String?,

    @SerialName("areacode")
    val areaCode: String?,

    @SerialName("ecomRoutecode")
    val ecomRouteCode: String?,

    val pincodeId: Int?,
    val xpressbeescode: String?,
    val isMetroCity: Boolean?,
    val isSpecialZone: Boolean?,
    val countryId: Int?
)
