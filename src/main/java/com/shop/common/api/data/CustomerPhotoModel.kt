package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerPhotoModel(
    private val type: String?,
    val title: String?,
    val images: List<Media>?
): DisplayValue() {
    /**
     * Displayed text comes from the private type, not title, and is null when type is.
     */
    override fun getText(): String? {
        return type
    }
}
