/*
 * Draws a horizontally scrolling carousel of product tiles from a commerce data model, plus an
 * impression logger, a loading spinner and a preview. ProductListView resolves its pager factory
 * and layout ratios from the parent Koin scope, pages the commerce data into lazy items and hands
 * them, with its own remembered state, to the row content builder. That state includes a set of
 * already-logged ids, a price toggle that flips on a timer, and flags for auto-scroll and the
 * first manual scroll. The price toggle and tile variant reach the tiles through the two
 * composition locals declared here. rememberProductListView wraps the whole view in a lambda that
 * is rebuilt only when focus, data or the viewed flag change.
 */
package com.dorririx.buzz_ui_impl.ui.view

import app.analytics6.ProductAnalyticsData
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.paging.cachedIn
import androidx.paging.compose.collectAsLazyPagingItems
import com.selrofen.dorririx.bff_models.buzz.CommerceDataModel
import com.selrofen.dorririx.bff_models.buzz.CommerceDetailsModel
import com.selrofen.dorririx.bff_models.buzz.ProductDetailsModel
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import com.dorririx.buzz_ui_impl.ui.common.visibleItemsWithThreshold
import com.dorririx.buzz_ui_impl.util.rememberCurrentOffset
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.LottiePlayerIntComposable
import com.dorririx.composableRepository.unboxOrDefault
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_buzz_api.CommercePagerFactory
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import buzz.feed.BuzzFeedViewModel
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import kotlinx.coroutines.delay
import org.koin.core.scope.Scope

/**
 * Outside a provider readers get false; ProductListView provides its timed price toggle here.
 */
val LocalAnimationComposition = compositionLocalOf { false }
/**
 * Overridden with the caller's productTileVariant inside ProductListView.
 */
val LocalProductTileVariantComposition =
    compositionLocalOf<ProductTileConfig>(defaultFactory = LocalProductTileVariantCompositionDefault)

/**
 * Computed once per call site with no key, so a later page state is not seen. For a 360dp usable
 * width the spacer is 0.78 × 360 = 280.8dp when the viewport fraction is zero, else 0.68 × 360 =
 * 244.8dp.
 */
@Composable
private fun getSpacerPercentage(scope: Scope) = remember {
    if (getViewportFraction(scope).dp == 0.dp) 0.78f else 0.68f
}

/**
 * Resolves both objects from the scope on every call and returns the configured offset ratio for
 * the feed's current page state.
 */
private fun getViewportFraction(scope: Scope): Float {
    val buzzFeedViewModel = scope.get<BuzzFeedViewModel>()
    val buzzViewProvider = scope.get<BuzzViewProvider>()
    return buzzViewProvider.getBuzzConfig().getOffsetRatio(buzzFeedViewModel.pageState)
}

@Composable
private fun getProductTileWidth(productTileVariant: ProductTileConfig): Float {
    // Same 32dp that ProductListView takes off screenWidthInDp; keep the two in step.
    val displayCutoutPadding = 32
    val screenWidth by rememberUpdatedState(
        LocalConfiguration.current.screenWidthDp.dp - displayCutoutPadding.dp
    )
    // Keyless remember keeps the first screen width even after a configuration change. For a 392dp
    // screen the base is 360dp; the variant's padding on both sides is taken off, giving
    // screenRatio × 336 for a 12dp padding.
    return remember {
        val totalImageSpacing = productTileVariant.getPadding() * 2
        productTileVariant.getScreenRatio() * (screenWidth.value - totalImageSpacing)
    }
}

/**
 * Still needs a parent Koin scope in LocalKoinScopeCL, otherwise ProductListView returns at once
 * and the preview is blank.
 */
@Composable
fun ProductListPreview() {
    val commerceModels = arrayOf<CommerceDetailsModel>(
        ProductDetailsModel(
            "", "", "", null, "$1299", "$899", "50% OFF", null,
            "4.2", "5.0", "", null, null, false, null, null
        ),
        ProductDetailsModel(
            "", "", "", null, "$1299", "$899", "50% OFF", null,
            "4.2", "5.0", "", null, null, false, null, null
        )
    )

    val pagerList = CommerceDataModel(commerceModels, null)
    ProductListView(
        Modifier,
        pagerList,
        isWidgetViewed = remember { mutableStateOf(true) },
        layoutGravity = ProductLayoutGravity.START,
        isShopHeaderVisible = true,
        productTileVariant = SmallTile()
    )
}

/**
 * Emits nothing when there is no parent Koin scope or when the pager has no items. Otherwise it
 * builds the pager once, sets up scroll, impression and price-toggle state, and lays out a LazyRow
 * whose items come from ProductListViewLazyRowContent.
 */
@Composable
fun ProductListView(
    modifier: Modifier,
    commerceData: CommerceDataModel?,
    productAnalyticsData: ProductAnalyticsData? = null,
    inFocus: Boolean = false,
    isWidgetViewed: MutableState<Boolean>,
    layoutGravity: ProductLayoutGravity,
    isShopHeaderVisible: Boolean?,
    productTileVariant: ProductTileConfig
) {
    // No parent scope means no pager factory or config, so nothing is drawn.
    val koinScope = LocalKoinScopeCL.current.parentScope ?: return
    val buzzFeedAnalytics: CommercePagerFactory = remember { koinScope.get() }
    val spacerPercentComposition = getSpacerPercentage(koinScope)
    val coroutineScope = rememberCoroutineScope()
    // Built once; cachedIn ties the paging cache to this composition's coroutine scope, so loaded
    // pages survive recomposition and are dropped when the view leaves composition. With null
    // commerceData there is no flow and pagerList stays null.
    val pagerFlow = remember {
        commerceData?.let { data ->
            buzzFeedAnalytics.commercePager(data).flow
                .cachedIn(coroutineScope)
        }
    }
    val pagerList = pagerFlow?.collectAsLazyPagingItems()
    val itemCount = pagerList?.itemCount.unboxOrDefault()
    // Before the first page loads itemCount is 0, so everything below starts only once items
    // arrive.
    if (itemCount == 0) return
    val viewRenderer = LocalViewRenderCL.current
    val screenWidthInDp = LocalConfiguration.current.screenWidthDp.dp - 32.dp
    val productTileWidth = getProductTileWidth(productTileVariant)
    val listState = rememberLazyListState()
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // A plain set, not state: adding ids triggers no recomposition, and it lives as long as this
    // view, so each product id is logged once per list.
    val loggedSet = remember {
        mutableSetOf<String>()
    }
    val isAutoScroll = remember {
        mutableStateOf(false)
    }
    val showOriginalPrice = remember {
        mutableStateOf(true)
    }
    val scrollingEventLogged = remember {
        mutableStateOf(false)
    }
    val offset = rememberCurrentOffset(listState)

    // START and END resolve to the same alignment
    val alignment = remember {
        when (layoutGravity) {
            ProductLayoutGravity.START -> Alignment.CenterStart
            ProductLayoutGravity.END -> Alignment.CenterStart
            ProductLayoutGravity.CENTER -> Alignment.Center
        }
    }
    val shopProductTopViewVisibility = animateFloatAsState(
        targetValue = if (offset.value > 10) 0f else 1f,
        animationSpec = tween(300, easing = LinearEasing),
        label = ""
    )

    val shopProductTopViewTranslationX = animateFloatAsState(
        targetValue = if (offset.value > 10) 60f else 0f,
        animationSpec = tween(450, easing = LinearEasing),
        label = ""
    )

    // Clears the auto-scroll flag when the list leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            isAutoScroll.value = false
        }
    }
    // Flips between original and selling price; each flip relaunches the effect
    LaunchedEffect(showOriginalPrice.value) {
        // Selling price shows for 3s and original price for 2s, so one full cycle takes 5s.
        if (!showOriginalPrice.value) {
            delay(3000)
        } else {
            delay(2000)
        }
        showOriginalPrice.value = !showOriginalPrice.value
    }

    // Recomputed on each recomposition, but the effect below restarts only when this boolean
    // changes.
    val shouldShowAutoScroll = pagerList?.itemCount.unboxOrDefault() > 1 && inFocus

    // If focus is lost during the delay the effect is cancelled before scrolling. Otherwise it
    // marks the scroll as automatic and jumps to index 1 without animation.
    LaunchedEffect(shouldShowAutoScroll) {
        if (shouldShowAutoScroll) {
            delay(BuzzPlatformFactory.createPlatform().getAutoScrollDelayMs())
            isAutoScroll.value = true
            listState.scrollToItem(1)
        }
    }
    TrackEngagementEvent("product_carousel", "gesture", "scroll") {
        // Checked only until the first qualifying scroll; a list with one loaded item never sets
        // the flag.
        if (!scrollingEventLogged.value && listState.isScrollInProgress) {
            if ((pagerList?.itemSnapshotList?.items?.size ?: 0) > 1) {
                LaunchedEffect(Unit) {
                    scrollingEventLogged.value = true
                }
            }
        }
        // Tiles reading LocalAnimationComposition recompose on every price flip.
        CompositionLocalProvider(
            LocalAnimationComposition provides showOriginalPrice.value,
            LocalProductTileVariantComposition provides productTileVariant
        ) {
            Box(modifier = modifier, contentAlignment = alignment) {
                // The tiles, drawn by the screen's renderer, after an end-aligned row's spacer
                LazyRow(
                    state = listState,
                    content = ProductListViewLazyRowContent(
                        layoutGravity, pagerList, spacerPercentComposition * screenWidthInDp.value,
                        isWidgetViewed, buzzAnalyticsLogger, loggedSet, productAnalyticsData, listState,
                        viewRenderer, Modifier, productTileWidth, productTileVariant
                    )
                )
            }
        }
    }
}

/**
 * Relies on the caller keeping loggedSet across recompositions. When the tile drops below the
 * threshold the effect leaves composition, and on re-entry it relaunches, so the set is what
 * prevents a second log.
 */
@Composable
fun HandleProductImpression(
    buzzAnalyticsLogger: BuzzUiAnalytics?,
    loggedSet: MutableSet<String>,
    productAnalyticsData: ProductAnalyticsData?,
    item: ProductViewData,
    listState: LazyListState
) {
    // Logs a product tile view once it is at least a quarter visible
    if (listState.visibleItemsWithThreshold(0.25f).contains(item.id)) {
        LaunchedEffect(true) {
            if (!loggedSet.contains(item.id)) {
                // A null logger sends nothing; a null productAnalyticsData passes a null payload.
                buzzAnalyticsLogger?.trackItemAction(
                    "view",
                    "product_tile",
                    productAnalyticsData?.copy(
                        id = item.id,
                        productId = item.parentProductId
                    )
                )
                // Only non-null ids are recorded.
                item.id?.let { loggedSet.add(it) }
            }
        }
    }
}

/**
 * Shows an 80dp looping loader centred in the given modifier's bounds, with an empty callback.
 */
@Composable
fun ProductPaginationLoader(modifier: Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        LottiePlayerIntComposable(
            Modifier.size(80.dp)
                .align(Alignment.Center),
            com.dorririx.common.R.raw.dorririx_circular_loader,
            {}
        )
    }
}

/**
 * Defaults differ from ProductListView: END gravity and a hidden shop header.
 */
@Composable
fun rememberProductListView(
    modifier: Modifier,
    commerceData: CommerceDataModel?,
    productAnalyticsData: ProductAnalyticsData? = null,
    inFocus: Boolean = false,
    isWidgetViewed: MutableState<Boolean>,
    layoutGravity: ProductLayoutGravity = ProductLayoutGravity.END,
    isShopHeaderVisible: Boolean? = false,
    productTileVariant: ProductTileConfig
): @Composable () -> Unit {
    // Rebuilt only when inFocus, commerceData or isWidgetViewed change; a change to any other
    // argument alone keeps the values captured when the lambda was last built.
    val productListView: @Composable () -> Unit = remember(inFocus, commerceData, isWidgetViewed) {
        @Composable {
            ProductListView(
                modifier = modifier,
                commerceData = commerceData,
                productAnalyticsData = productAnalyticsData,
                inFocus = inFocus,
                isWidgetViewed = isWidgetViewed,
                layoutGravity = layoutGravity,
                isShopHeaderVisible = isShopHeaderVisible,
                productTileVariant = productTileVariant
            )
        }
    }
    return productListView
}
