/*
 * Serializable data class holding one saved delivery address and contact number; every property is
 * nullable, so an explicit null for any field decodes without error.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class DefaultAddress(
    val userLocationId: Long?,
    val userName: String?,
    val userAddress: String?,
    val userAddressLine2: String?,
    val userAddressLandmark: String?,
    val userCity: String?,
    val userState: String?,
    val userPincode: String?,
    val userMobileNumber: String?
)
