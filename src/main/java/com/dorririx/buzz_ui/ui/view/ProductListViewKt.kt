/*
 * Renders a horizontal strip of commerce products, paged from a repository taken from the Koin
 * scope, with an optional animated shop header above it. ProductListView builds a pager from the
 * commerce data and collects it as lazy paging items. It then lays out a tile for each loaded
 * product through the renderer in LocalViewRenderCL, followed by a pagination loader. Remembered
 * state records which product ids were logged as viewed, whether a scroll was logged, whether the
 * auto-scroll ran, and which price form the tiles show. That price flag reaches the tiles through
 * LocalAnimationComposition. rememberProductListView wraps the whole view in a remembered
 * composable lambda for callers.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.cachedIn
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.selrofen.dorririx.bff_models.buzz.CommerceDataModel
import com.selrofen.dorririx.bff_models.buzz.CommerceDetailsItem
import com.selrofen.dorririx.bff_models.buzz.CommerceImages
import com.dorririx.buzz_ui.analytics.BuzzAnalyticsLogger
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.LocalViewRenderCL
import com.dorririx.buzz_ui.ui.common.visibleItemKeys
import com.dorririx.buzz_ui.util.rememberCurrentOffset
import com.dorririx.common.R
import com.dorririx.composableRepository.RawAnimationView
import com.dorririx.composableRepository.di.LocalKoinScope
import com.dorririx.lib_buzz_api.AnalyticsManager
import com.dorririx.lib_buzz_api.BuzzRepository
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent

import config.StickerConfig

import model.ProductViewData

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

/**
 * Carries the price-toggle flag from ProductListView down to the tiles; it reads null anywhere no
 * provider sits above.
 */
val LocalAnimationComposition = compositionLocalOf<Boolean?> { null }
/**
 * Logs one "view" event for a product tile once at least a quarter of it is visible, according to
 * visibleItemKeys with a 0.25 threshold. The tile's id and name are copied into the analytics
 * config. loggedSet is shared by all tiles of one list, so an id already in it is skipped even
 * when the effect restarts because the tile scrolled out and back in.
 */
@Composable
fun HandleProductImpression(
    buzzAnalyticsLogger: BuzzAnalyticsLogger?,
    loggedSet: MutableSet<String>,
    productAnalyticsData: StickerConfig?,
    item: ProductViewData,
    listState: LazyListState
) {
    if (listState.visibleItemKeys(visibilityThreshold = 0.25f).contains(item.id)) {
        // Keyed on a constant, so this runs once each time the visibility branch is entered, not
        // on every recomposition.
        LaunchedEffect(true) {
            if (!loggedSet.contains(item.id)) {
                buzzAnalyticsLogger?.logViewEvent(
                    "view",
                    "product_tile",
                    productAnalyticsData?.copy(
                        productId = item.id,
                        productName = item.name,
                    )
                )
                // Recording the id after logging is what stops repeat events for the same product.
                item.id?.let { loggedSet.add(it) }
            }
        }
    }
}


/**
 * Preview-only entry point; what it draws comes entirely from ProductViewPreview.
 */
@Preview
@Composable
fun ProductListPreview() {
    val demoCommerceDataModel = CommerceDataModel(
        arrayOf(
            CommerceDetailsItem(
                "",
                "",
                "$1299",
                "$899",
                "50% OFF",
                images = CommerceImages(
                    "",
                    stagImage = null,
                    dashboardTaxon = null,
                    carousel = null
                ),
                "4.2",
                "",
                null
            ),
            CommerceDetailsItem(
                "",
                "",
                "$1299",
                "$899",
                "50% OFF",
                images = CommerceImages(
                    "",
                    stagImage = null,
                    dashboardTaxon = null,
                    carousel = null
                ),
                "4.2",
                "",
                null
            )
        ),
        null
    )
    ProductViewPreview()

}

/**
 * Paged product carousel. It composes nothing when there is no Koin scope, no commerce data, or no
 * loaded items. Otherwise it shows the optional header, an auto-scrolling LazyRow of rendered
 * tiles, and a pagination loader. Analytics for impressions and the first scroll are logged from
 * here.
 */
@Composable
fun ProductListView(
    modifier: Modifier,
    commerceData: CommerceDataModel?,
    productAnalyticsData: StickerConfig? = null,
    inFocus: Boolean = false,
    isWidgetViewed: MutableState<Boolean>,
    layoutGravity: ProductLayoutGravity,
    isShopHeaderVisible: Boolean?,
) {
    // Without a Koin scope the function returns before composing anything.
    val scope = LocalKoinScope.current.scope ?: return
    val repository = remember { scope.get<BuzzRepository>() }
    val coroutineScope = rememberCoroutineScope()
    // Remembered without keys, so the pager comes from the commerceData seen on first composition;
    // null data gives no pager and no items.
    val pager = remember {
        commerceData?.let { data ->
            repository.getProductPager(data).flow.cachedIn(coroutineScope)
        }
    }
    // Null when there is no pager, which the count checks below treat as zero items.
    val items: LazyPagingItems<ProductViewData>? = pager?.collectAsLazyPagingItems()

    // Stops the paging cache running on coroutineScope when this view leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            coroutineScope.cancel()
        }
    }

    // Nothing is laid out until at least one product has loaded.
    if ((items?.itemCount ?: 0) != 0) {
        val viewRenderer = LocalViewRenderCL.current
        val currentConfig = LocalConfiguration.current
        // Usable width after 16dp of margin; a 400dp screen gives 384dp, the base for every size
        // below.
        val screenWidthInDp = currentConfig.screenWidthDp.dp - 16.dp
        val lazyListState = rememberLazyListState()
        val analyticsLogger = LocalBuzzAnalyticsComposition.current
        // Ids of products already logged as viewed, kept across recompositions and shared with
        // HandleProductImpression.
        val loggedProducts = remember { mutableSetOf<String>() }
        val hasLoggedScroll = remember { mutableStateOf(false) }
        val isAutoScrollTriggered = remember { mutableStateOf(false) }
        val showOriginalPrice = remember { mutableStateOf(true) }

        // Scroll offset of the row; past 10 it drives both header animations below.
        val currentOffset by lazyListState.rememberCurrentOffset()

        // START and END both align to CenterStart. END is pushed right by the leading spacer item
        // added inside the LazyRow instead.
        val contentAlignment = remember {
            when (layoutGravity) {
                ProductLayoutGravity.START -> Alignment.CenterStart
                ProductLayoutGravity.END -> Alignment.CenterStart
                ProductLayoutGravity.CENTER -> Alignment.Center
            }
        }

        // Header fades from 1 to 0 over 300ms once the row scrolls past an offset of 10, and fades
        // back when it returns.
        val fadeAnimAlpha = animateFloatAsState(
            targetValue = if (currentOffset > 10) 0f else 1f,
            animationSpec = tween(300, easing = FastOutSlowInEasing), label = ""
        )

        // Header slides 60 pixels to the right over 450ms under the same offset condition, since
        // graphicsLayer translation is in pixels.
        val translateAnimFraction = animateFloatAsState(
            targetValue = if (currentOffset > 10) 60f else 0f,
            animationSpec = tween(450, easing = FastOutSlowInEasing), label = ""
        )


        // This also resets the auto-scroll flag.
        DisposableEffect(Unit) {
            onDispose {
                isAutoScrollTriggered.value = false
            }
        }

        // Flips the price shown by the tiles after a pause that depends on the current state
        LaunchedEffect(showOriginalPrice.value) {
            // The original price stays for 2 seconds and the other form for 3. Because the effect
            // is keyed on the flag it flips, it restarts on each flip, giving a 5 second loop.
            if (!showOriginalPrice.value) {
                delay(3000)
            } else {
                delay(2000)
            }
            showOriginalPrice.value = !showOriginalPrice.value
        }

        // Keyed on the boolean condition, so the effect relaunches whenever it changes. The check
        // is repeated inside because the effect also launches when the key becomes false.
        LaunchedEffect((items?.itemCount ?: 0) > 1 && inFocus) {
            if ((items?.itemCount ?: 0) > 1 && inFocus) {
                val delayMillis = AnalyticsManager.instance.autoScrollDelayMillis
                delay(delayMillis)
                // Set before scrolling so the scroll logging below labels the movement as
                // auto_scroll.
                isAutoScrollTriggered.value = true
                // With END gravity, index 0 is the spacer item, so this lands on the first
                // product; otherwise it lands on the second product.
                lazyListState.animateScrollToItem(1)
            }
        }

        TrackEngagementEvent(
            "product_carousel",
            "gesture",
            "scroll"
        ) {
            // Handle scroll event
            if (!hasLoggedScroll.value && lazyListState.isScrollInProgress && items?.itemSnapshotList?.items?.size ?: 0 > 1) {
                LaunchedEffect(Unit) {
                    analyticsLogger?.logScrollEvent(
                        this@TrackEngagementEvent,
                        "right",
                        if (isAutoScrollTriggered.value) "auto_scroll" else "manual_scroll",
                        productAnalyticsData?.copy(
                            status = "success",
                            itemCount = items?.itemSnapshotList?.items?.size
                        )
                    )
                    hasLoggedScroll.value = true
                }
            }

            // Every tile inside reads the current price flag from here.
            CompositionLocalProvider(LocalAnimationComposition provides showOriginalPrice.value) {
                // Sizes are remembered once. On a 384dp usable width, the tile is (384 − 16) ×
                // 0.23 ≈ 84.6dp wide, and height is 0.7 of that, ≈ 59.2dp.
                val tileWidth = remember { (screenWidthInDp.value - 16) * 0.23f }
                val height = remember { 0.7f * tileWidth }
                // Example at 384dp: the header spacer is 384 × 0.68 + 20 ≈ 281.1dp and the END
                // tile spacer ≈ 261.1dp.
                val shopHeaderSpacerWidth = remember { screenWidthInDp.value * 0.68f + 12 + 8 }
                val productTileSpacer = remember { screenWidthInDp.value * 0.68f }
                Column(
                    modifier = modifier
                        .padding(bottom = 60.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A null visibility value hides the header just as false does.
                    if (isShopHeaderVisible == true) {
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            Spacer(
                                modifier = Modifier.width(
                                    shopHeaderSpacerWidth.dp
                                )
                            )
                            ShopProductTopView(
                                stringResource(R.string.shop).uppercase(),
                                Modifier
                                    .fillMaxWidth()
                                    .alpha(fadeAnimAlpha.value)
                                    .graphicsLayer {
                                        translationX = translateAnimFraction.value
                                    }
                            )
                        }
                    }
                    // Gap of a tenth of the computed height, about 5.9dp in the example above.
                    Spacer(modifier = Modifier.height((height * 0.1).dp))
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = contentAlignment) {
                        LazyRow(
                            state = lazyListState,
                            contentPadding = PaddingValues(
                                start = 12.dp,
                                end = 12.dp,
                            ),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Bottom,
                            userScrollEnabled = items?.itemCount ?: 0 > 1
                        ) {
                            // This spacer becomes item 0 and shifts the products right, which the
                            // auto-scroll index relies on.
                            if (layoutGravity == ProductLayoutGravity.END) {
                                item {
                                    Spacer(
                                        modifier = Modifier.width(
                                            productTileSpacer.dp
                                        )
                                    )
                                }
                            }
                            if (items != null) {
                                // Keys are product ids read from the loaded snapshot, so ids must
                                // be distinct: LazyRow rejects duplicate keys. Reading
                                // items[index] lets the paging items load further pages as tiles
                                // near the end are composed.
                                items(
                                    count = items.itemCount,
                                    key = { index -> items.itemSnapshotList.items[index].id }
                                ) { index ->
                                    val product = items[index]
                                    product?.let {
                                        // Impressions are logged only after the caller marks the
                                        // whole widget as viewed.
                                        if (isWidgetViewed.value) {
                                            HandleProductImpression(
                                                analyticsLogger,
                                                loggedProducts,
                                                productAnalyticsData,
                                                it,
                                                lazyListState
                                            )
                                        }
                                        // With no renderer provided, products take a slot but draw
                                        // nothing.
                                        if (viewRenderer != null) {
                                            viewRenderer.render(
                                                it,
                                                Modifier
                                                    .clip(
                                                        RoundedCornerShape(4.dp)
                                                    )
                                                    .width(tileWidth.dp)
                                                    .aspectRatio(0.7f),
                                                null,
                                                productAnalyticsData?.copy(
                                                    productId = it.id,
                                                    productName = it.name
                                                )
                                            )
                                        }
                                    }
                                }
                                // Adds the paging-state item after the products, with a loader
                                // sized like a product tile.
                                paginationStateHandlerView(
                                    items,
                                    { ProductPaginationLoader(Modifier.width(tileWidth.dp).aspectRatio(0.7f)) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Centers an 80dp looping loader animation inside a box whose size comes from the caller's
 * modifier.
 */
@Composable
fun ProductPaginationLoader(modifier: Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        RawAnimationView(
            modifier = Modifier.size(80.dp).align(Alignment.Center),
            resId = R.raw.dorririx_circular_loader,
            onFinished = {}
        )
    }
}

/**
 * Returns ProductListView wrapped in a lambda that is rebuilt only when inFocus, commerceData or
 * the isWidgetViewed holder changes. The modifier, analytics config, gravity and header flag are
 * captured when the lambda is built, so a change to them alone keeps the old values. Defaults
 * differ from ProductListView: END gravity and a hidden header.
 */
@Composable
fun rememberProductListView(
    modifier: Modifier,
    commerceData: CommerceDataModel?,
    productAnalyticsData: StickerConfig? = null,
    inFocus: Boolean = false,
    isWidgetViewed: MutableState<Boolean>,
    layoutGravity: ProductLayoutGravity = ProductLayoutGravity.END,
    isShopHeaderVisible: Boolean? = false
): @Composable () -> Unit {
    // The MutableState holder itself is the key; changes to its value reach the view through its
    // own reads.
    return remember(inFocus, commerceData, isWidgetViewed) {
        @Composable {
            ProductListView(
                modifier=modifier,
                commerceData,
                productAnalyticsData,
                inFocus ,
                isWidgetViewed, layoutGravity, isShopHeaderVisible
            )
        }
    }
}
