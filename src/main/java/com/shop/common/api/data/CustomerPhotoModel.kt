package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerPhotoModel(
    override val type: String?,
    val title: String?,
    val images: List<Media>?
): DisplayValue() {
    /**
     * Displayed text comes from type, not title, and is null when type is.
     */
    override val text: String? get() = type
}
