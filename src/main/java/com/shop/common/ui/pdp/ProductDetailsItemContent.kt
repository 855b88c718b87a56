/*
 * Renders the details entry at a given index; an out-of-range index throws.
 */
package com.shop.common.ui.pdp

import androidx.compose.runtime.Composable
import com.shop.common.api.data.Details

class ProductDetailsItemContent(
    private val items: List<Details>
) {

    @Composable
    operator fun invoke(index: Int) {
        ProductDetail(items[index])
    }
}
