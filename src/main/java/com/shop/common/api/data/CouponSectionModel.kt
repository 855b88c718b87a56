/*
 * Serializable DisplayValue holding a section title and a place-order CtaData.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CouponSectionModel(override val type: String?,
                              val title: String?,
                              val placeOrderCta: CtaData?) : DisplayValue() {
    /**
     * Text simply mirrors type, so a null type yields null text.
     */
    override val text: String? get() = type

}
