/*
 * Serializable coupon entry that extends DisplayValue; every field is nullable, including the
 * overridden type.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CouponInfo(
    override val type: String?,
    val title: String?,
    val subTitle: String?,
    val icon: Media?
) : DisplayValue()
