/*
 * Serializable DisplayValue wrapping the chosen cart items.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SelectedProductsModel(override val type: String?,
                                 @SerialName("items")
                                 val selectedProductList: List<CartItem>?) : DisplayValue() {
    override val text: String? get() = type

}
