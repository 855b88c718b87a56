/*
 * Fills a lazy row's content in a fixed order: an optional leading spacer, then one keyed item per
 * paged product, then whatever paginationStateHandlerView adds for the same paging items. The
 * settings it holds are passed unchanged to ProductListViewItemContent and
 * ProductListViewPaginationItemContent, so the same tile width and variant size both the product
 * tiles and the loader. When the paging list is null, only the spacer, if any, is emitted.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import app.analytics6.ProductAnalyticsData
import app.render.ViewRenderer

internal class ProductListViewLazyRowContent(
    private val layoutGravity: ProductLayoutGravity,
    private val pagerList: LazyPagingItems<ProductViewData>?,
    private val productTileSpacer: Float,
    private val isWidgetViewed: MutableState<Boolean>,
    private val buzzAnalyticsLogger: BuzzUiAnalytics?,
    private val loggedSet: MutableSet<String>,
    private val productAnalyticsData: ProductAnalyticsData?,
    private val listState: LazyListState,
    private val viewRenderer: ViewRenderer?,
    private val modifier: Modifier,
    private val productTileWidth: Float,
    private val productTileVariant: ProductTileConfig,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRowScope: LazyListScope) {
        val localScope = lazyRowScope
        when {
            // Only END gravity adds the spacer, and because it is emitted first it sits before the
            // first product; any other gravity starts the row directly with a product.
            layoutGravity == ProductLayoutGravity.END -> localScope.item(
                content = ProductListViewSpacerItemContent(
                    productTileSpacer = productTileSpacer
                )
            )
        }
        val items =
            pagerList
        if (items != null) {
            // Keys come from ProductListViewItemKey; lazy-list keys must be unique, so each loaded
            // id may appear only once among the items.
            localScope.items(
                count = items.itemCount,
                key = ProductListViewItemKey(
                    items = items
                ),
                itemContent = ProductListViewItemContent(
                    items = items,
                    isWidgetViewed = isWidgetViewed,
                    buzzAnalyticsLogger = buzzAnalyticsLogger,
                    loggedSet = loggedSet,
                    productAnalyticsData = productAnalyticsData,
                    listState = listState,
                    viewRenderer = viewRenderer,
                    modifier = modifier,
                    productTileWidth = productTileWidth,
                    productTileVariant = productTileVariant
                )
            )
            // Added after all products so the pagination slot is the row's last entry, sized with
            // the same width and aspect ratio as a product tile.
            localScope.paginationStateHandlerView(
                items,
                ProductListViewPaginationItemContent(
                    productTileWidth = productTileWidth,
                    productTileVariant = productTileVariant
                )
            )
        }
    }
}
