/*
 * Applies one like value to both the product model and Compose state.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.MutableState
import com.dorririx.lib_buzz_api.data.view.ProductViewData

class ProductLikeUpdater(
    private val viewData: ProductViewData,
    private val isProductLiked: MutableState<Boolean>
) {

    fun update(isLiked: Boolean) {
        viewData.isWishListed = isLiked
        // This state write recomposes whatever reads it.
        isProductLiked.value = isLiked
    }
}
