package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Draws the same preview tile for every index; index must stay below arr.size.
 */
class ProductListItemContent(private val arr: List<Int>) :
    @Composable (LazyItemScope.(index: Int) -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The item value itself is not used by the tile
        val item = arr[index]
            PreviewProductView()
    }
}
