/*
 * Serializable DisplayValue holding a type and an image decoded from the JSON key "image".
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BottomViewModel(
    override val type: String?,
    @SerialName("image") val bottomImage: Media?
) : DisplayValue() {
    /**
     * Text just returns type, so it is null whenever type is.
     */
    override val text: String? get() = type
}
