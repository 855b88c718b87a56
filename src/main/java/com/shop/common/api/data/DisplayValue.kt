package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Decoded via SectionPolymorphicSerializer; every subtype must supply a non-null text.
 */
@Serializable(with = SectionPolymorphicSerializer::class)
sealed class DisplayValue {
    abstract val text: String
}
