package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CouponSectionModel(val type: String?,
                              val title: String?,
                              val placeOrderCta: CtaData?) : DisplayValue() {
    /**
     * Displays the type, not the title; a missing type gives null.
     */
    override fun getText(): String? {
        return type
    }

}
