/*
 * Renders a horizontally scrolling row of product tiles under an optional shop header, packaged as
 * a composable function object. Sizes come from the tile config and screen width: the tile width
 * comes from getTileWidth, a height value from that width times the tile aspect ratio, and a left
 * inset that lines the header up with the first tile. The header's alpha and X translation are
 * read from State values passed in, so the caller drives its animation. Drawing each item is
 * handed to handleProductItems, which shares the list state, the isWidgetViewed flag, loggedSet
 * and the analytics logger with this view.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.composableRepository.unboxOrDefault
import com.dorririx.common.R
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import app.analytics6.ProductAnalyticsData
import app.render.ViewRenderer

class ProductListViewContent(
    private val productTileVariant: ProductTileConfig,
    private val modifier: Modifier,
    private val spacerPercentage: Float,
    private val screenWidthInDp: Float,
    private val isShopHeaderVisible: Boolean?,
    private val contentAlignment: Alignment,
    private val shopProductTopViewVisibility: State<Float>,
    private val shopProductTopViewTranslationX: State<Float>,
    private val pagerList: LazyPagingItems<ProductViewData>?,
    private val listState: LazyListState,
    private val layoutGravity: ProductLayoutGravity,
    private val isWidgetViewed: MutableState<Boolean>,
    private val buzzAnalyticsLogger: BuzzUiAnalytics,
    private val loggedSet: MutableSet<String>,
    private val productAnalyticsData: ProductAnalyticsData,
    private val viewRenderer: ViewRenderer
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val itemWidth = getTileWidth(productTileVariant)
        // remember has no keys, so this value and the two below are computed on the first
        // composition only and keep those values if the config or screen width later changes.
        // Example: itemWidth 120 and aspRatio 1.5 give 180.
        val aspRatio: Float = remember { itemWidth * productTileVariant.aspRatio }
        // Header inset is the percentage spacer plus the row's content padding plus one item gap.
        // Example: 0.05 × 400 = 20, plus padding 16 and spacing 8, gives 44dp.
        val padding = remember { spacerPercentage * screenWidthInDp + productTileVariant.padding + productTileVariant.spacing }
        val spacer = remember { spacerPercentage * screenWidthInDp }
        Column(modifier = modifier) {
            // A null flag is treated the same as false, so the header is hidden.
            if (isShopHeaderVisible == true) {
                Row {
                    Spacer(modifier = Modifier.width(padding.dp))
                    val shopTxt = stringResource(id = R.string.shop).uppercase()
                    // The translation is read inside graphicsLayer, so changes to that State apply
                    // at the layer stage of drawing, while the alpha value is read during
                    // composition.
                    ShopProductTopView(
                        shopTxt,
                        Modifier.fillMaxWidth().alpha(shopProductTopViewVisibility.value)
                            .graphicsLayer { translationX = shopProductTopViewTranslationX.value }
                    )
                }
            }
            // The gap above the row is one tenth of the computed height. Example: 180 gives 18dp.
            val heightPadding = aspRatio * 0.1
            Spacer(Modifier.height(heightPadding.toFloat().dp))
            // Scrolling is turned off unless there are at least two items.
            val isMultipleItem = pagerList?.itemCount.unboxOrDefault() > 1
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = contentAlignment
            ) {
                // Bottom alignment keeps tiles of different heights on a common baseline.
                LazyRow(
                    state = listState,
                    contentPadding = PaddingValues(horizontal = productTileVariant.padding.dp),
                    horizontalArrangement = Arrangement.spacedBy(productTileVariant.spacing.dp),
                    verticalAlignment = Alignment.Bottom,
                    userScrollEnabled = isMultipleItem
                ) {
                    // Receives the bare percentage spacer, not the larger header inset.
                    handleProductItems(
                        layoutGravity = layoutGravity,
                        pagerList = pagerList,
                        spacer = spacer,
                        isWidgetViewed = isWidgetViewed,
                        buzzAnalyticsLogger = buzzAnalyticsLogger,
                        loggedSet = loggedSet,
                        productAnalyticsData = productAnalyticsData,
                        listState = listState,
                        viewRenderer = viewRenderer,
                        modifier = Modifier,
                        itemWidth = itemWidth,
                        productTileVariant = productTileVariant
                    )
                }
            }
        }
    }
}
