/*
 * Builds the per-index item lambda for a lazy row of paged products. It reads the item with
 * items[index], which, unlike peek, signals access to the pager and can trigger page loads.
 * Impressions are logged only once the widget has been viewed. The tile is then drawn through the
 * optional renderer with a clipped, fixed-width, aspect-ratio modifier and per-item analytics
 * data.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.paging.compose.LazyPagingItems
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import app.analytics6.ProductAnalyticsData
import app.render.ViewRenderer

/**
 * Returned as a lambda so it can be passed as itemContent to LazyListScope.items; a null slot,
 * such as a placeholder, emits nothing at all.
 */
internal fun ProductListViewItemContent(
    items: LazyPagingItems<ProductViewData>,
    isWidgetViewed: MutableState<Boolean>,
    buzzAnalyticsLogger: BuzzUiAnalytics?,
    loggedSet: MutableSet<String>,
    productAnalyticsData: ProductAnalyticsData?,
    listState: LazyListState,
    viewRenderer: ViewRenderer?,
    modifier: Modifier,
    productTileWidth: Float,
    productTileVariant: ProductTileConfig,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val itemContent =
        items[index]
    if (itemContent != null) {
        // loggedSet is one set shared by every item, so it is passed through to the impression
        // handler rather than built per item.
        if (isWidgetViewed.value) {
            HandleProductImpression(
                buzzAnalyticsLogger,
                loggedSet,
                productAnalyticsData,
                itemContent,
                listState
            )
        }
        // With no renderer the tile is not drawn, though the impression step above still runs.
        // Sizing example: width 120 and aspect ratio 0.75 give a tile 120dp wide and 160dp tall,
        // since the ratio is width over height.
        viewRenderer?.let { renderer ->
            val imageModifier =
                modifier.clip(
                    RoundedCornerShape(
                        4.dp
                    )
                )
                    .width(productTileWidth.dp)
                    .aspectRatio(
                        productTileVariant.getAspRatio()
                    )
            // The shared analytics template is copied with this item's id, click URL and index;
            // when the template is null, analyticsData stays null and the renderer receives null.
            val analyticsData =
                productAnalyticsData?.copy(
                    productId = itemContent.id,
                    clickUrl = itemContent.descUrl,
                    productIndex = index,
                )
            renderer.renderView(itemContent, imageModifier, null, analyticsData)
        }
    }
}
