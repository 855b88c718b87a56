/*
 * Serializable address record made only of nullable strings, with no defaults or validation, so
 * pincode and mobile number stay raw text.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Data-class equality and copy cover all nine fields, including the nullable location id.
 */
@Serializable
data class NewAddressModel (val userLocationId: String?,
                            val userName: String?,
                            val userAddress: String?,
                            val userAddressLine2: String?,
                            val userAddressLandmark: String?,
                            val userCity: String?,
                            val userState: String?,
                            val userPincode: String?,
                            val userMobileNumber: String?)
