/*
 * Carries two nullable CtaData values; addToCart is read from and written to the "addToCartCta"
 * key.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BottomBar(val buyNowCta: CtaData?, @SerialName(value = "addToCartCta") val addToCart: CtaData?)
