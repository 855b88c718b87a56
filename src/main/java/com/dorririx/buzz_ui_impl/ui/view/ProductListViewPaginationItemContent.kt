/*
 * Builds the lazy-row item lambda for the pagination loader, sized like a product tile: the tile
 * width in dp with the variant's aspect ratio, so width 100 and ratio 0.5 give a loader 100dp wide
 * and 200dp tall.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun ProductListViewPaginationItemContent(
    productTileWidth: Float,
    productTileVariant: ProductTileConfig,
): @Composable LazyItemScope.() -> Unit = {
    ProductPaginationLoader(
        modifier = Modifier.width(
            productTileWidth.dp
        )
            .aspectRatio(
                productTileVariant.getAspRatio()
            )
    )
}
