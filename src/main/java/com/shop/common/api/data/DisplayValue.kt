package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Decoded via SectionPolymorphicSerializer; every subtype supplies its type, read from the JSON type field.
 */
@Serializable(with = SectionPolymorphicSerializer::class)
sealed class DisplayValue {
    abstract val type: String?

    /** The display text, the section's type unless a subtype says otherwise. */
    open val text: String? get() = type
}
