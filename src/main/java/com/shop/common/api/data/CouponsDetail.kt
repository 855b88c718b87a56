/*
 * Serializable holder for a nullable savings message and a nullable coupons string.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CouponsDetail(
    val savingsMessage: String?,
    val coupons: String?
)
