/*
 * Renders a product tile: media on top, then a price row, with click handling that reports to a
 * view model, a widget event listener and an analytics logger. ProductView gets its collaborators
 * from composition locals and a Koin scope, builds three ProductText values and passes them to
 * PriceView. PriceView shows the discounted price and hands the other two texts to
 * DissolveAnimationContainer. That container asks resolveOriginalPriceVisibility whether to show
 * the struck-through original price or the discount badge, and cross-fades between them. A shimmer
 * flag created in ProductView is cleared by ProductImage once the image loads or fails.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.debouncedClickable
import com.dorririx.buzz_ui.util.BuzzColors
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.GifController
import com.dorririx.composableRepository.GifImage
import com.dorririx.composableRepository.ImageUtil
import com.dorririx.composableRepository.buildImageLoaderListener
import com.dorririx.composableRepository.di.LocalKoinScope
import com.dorririx.composableRepository.modifiers.gradientModifier
import com.dorririx.composableRepository.modifiers.shimmerLoader
import com.dorririx.lib_buzz_api.data.view.ProductMediaType
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent

import analyticsdata.AnalyticsData
import gif.GifLoader
import gifcontroller.GifControllerFactory
import product.CardEvent
import product.ProductViewData
import events.WidgetAction
import events.WidgetEvent
import viewmodel.BuzzUiViewModel

@Composable
fun ProductView(
    modifier: Modifier,
    productViewData: ProductViewData?,
    analyticsData: AnalyticsData?
) {
    // Nothing is rendered for null data, so every later step can rely on productViewData being
    // present.
    productViewData ?: return
    val koinScope = LocalKoinScope.current.scope
    val eventListener = LocalEventListenerCL.current
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    // Starts true so the image shows a shimmer, and is created here and passed down so
    // ProductImage can flip it to false from its loader callbacks.
    val showShimmerState = remember { mutableStateOf(true) }
    // With no Koin scope provided, the view model is null and the click handler skips its call.
    val viewModel: BuzzUiViewModel? = koinScope?.get<BuzzUiViewModel>()

    // On click, the view model is told first with the widget id, then a WidgetEvent carrying the
    // product id and screen name goes to the listener; null analytics data or a missing logger
    // only yields null fields.
    TrackEngagementEvent(
        eventName = "click",
        objName = "product_tile",
        objContText = "tile_clicked",
        onClick = {
            viewModel?.onProductClick(analyticsData?.widgetId)
            eventListener(
                WidgetEvent(
                    WidgetAction.Card.Click(
                        CardEvent.ProductClick(
                            productViewData.id,
                            buzzAnalyticsLogger?.fragmentData?.screenName
                        )
                    )
                )
            )
        }
    ) {
        Column(
            modifier = modifier
                .background(BuzzColors.primary())
                .debouncedClickable {
                    // Tile-click analytics run separately through the debounced click on the
                    // column; with no logger in composition, nothing is logged.
                    buzzAnalyticsLogger?.logTileClick(this, analyticsData)
                }
            ,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ProductImage(productViewData, showShimmerState)
            val originalPrice = productViewData.originalPrice
            PriceView(
                originalPrice = ProductText(
                    annotatedText = if (originalPrice != null) {
                        // The span carries all styling (10sp, 40% opaque black, strike-through),
                        // which is why the ProductText style is an empty TextStyle; a null
                        // originalPrice leaves annotatedText null and the container then draws no
                        // original price.
                        buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = Color.Black.copy(alpha = .4f),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = BuzzTheme.fontFamily,
                                    textDecoration = TextDecoration.LineThrough
                                )
                            ) {
                                append(originalPrice)
                            }
                        }
                    } else null,
                    style = TextStyle(),
                    modifier = Modifier.padding(end = 2.dp)
                ),
                discount = ProductText(
                    text = productViewData.discount,
                    style = TextStyle(
                        color = BuzzColors.primary(),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = BuzzTheme.fontFamily
                    ),
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(BuzzColors.badge())
                        .padding(horizontal = 2.dp)
                ),
                discountPrice = ProductText(
                    text = productViewData.discountPrice,
                    style = TextStyle(
                        color = BuzzColors.price(),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = BuzzTheme.fontFamily
                    ),
                    modifier = Modifier
                )
            )
        }
    }
}

/**
 * Decides which text the container shows: true for the original price, false for the discount,
 * null for neither. Example: ("$19", null, …) gives true; ("$19", "50%", …) returns the caller's
 * flag, which may itself be null.
 */
fun resolveOriginalPriceVisibility(
    originalPrice: String?,
    discount: String?,
    discountPrice: String?,
    isOriginalPriceVisible: Boolean?
): Boolean? {
    return when {
        originalPrice == null && discount == null -> null
        discount == null -> true
        originalPrice == null -> false
        else -> isOriginalPriceVisible
    }
}

@Composable
fun DissolveAnimationContainer(
    transitionTime: Int,
    originalPrice: ProductText?,
    discount: ProductText?,
    discountPrice: ProductText?,
) {
    // When both texts exist, the choice is left to whatever value LocalAnimationComposition
    // currently provides.
    val isOriginalPriceVisible = resolveOriginalPriceVisibility(originalPrice?.annotatedText?.text, discount?.text, discountPrice?.text, LocalAnimationComposition.current)

    // When a side is chosen, the box gets a fixed 38dp height so the row keeps its size while the
    // two centered texts fade over each other; the key only tracks null versus non-null, so the
    // modifier is rebuilt only when that changes.
    Box(
        modifier = remember(isOriginalPriceVisible != null) { isOriginalPriceVisible?.let { Modifier.height(38.dp) } ?: Modifier },
        contentAlignment = Alignment.Center
    ){
        // Shown only when the resolver returns true; a null result hides both texts, because
        // neither branch matches null.
        originalPrice?.annotatedText?.let {
            AnimatedVisibility(
                visible = isOriginalPriceVisible == true,
                enter = fadeIn(
                    animationSpec = tween(
                        durationMillis = transitionTime // Duration for fade-in animation
                    )
                ),
                exit = fadeOut(
                    animationSpec = tween(
                        durationMillis = transitionTime // Duration for fade-out animation
                    )
                )
            ) {
                Text(
                    text = it,
                    modifier = originalPrice.modifier,
                    style = originalPrice.style,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // The badge is the mirror case, visible only on false, so when the flag toggles one text
        // fades out while the other fades in at the same centered spot over transitionTime
        // milliseconds.
        discount?.text?.let { text ->
            AnimatedVisibility(
                visible = isOriginalPriceVisible == false,
                enter = fadeIn(
                    animationSpec = tween(
                        durationMillis = transitionTime // Duration for fade-in animation
                    )
                ),
                exit = fadeOut(
                    animationSpec = tween(
                        durationMillis = transitionTime // Duration for fade-out animation
                    )
                )
            ) {
                Text(
                    text = text,
                    modifier = discount.modifier,
                    style = discount.style,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Lays out the discounted price first, then the animated original-price or discount slot, with a
 * 500 ms cross-fade.
 */
@Composable
fun PriceView(
    originalPrice: ProductText?,
    discount: ProductText?,
    discountPrice: ProductText?,
) {
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // A missing discounted price drops only this text; the animated container is still
        // composed after it.
        discountPrice?.text?.let { text ->
            Text(
                text = text,
                modifier = discountPrice.modifier,
                style = discountPrice.style,
            )
        }

        DissolveAnimationContainer(500, originalPrice, discount, discountPrice)
    }
}

/**
 * Picks the renderer by media type; only the image path drives the shared shimmer flag.
 */
@Composable
private fun ProductImage(
    viewData: ProductViewData,
    showShimmer: MutableState<Boolean>
) {
    // Width fills the parent and height follows the 0.85 ratio, e.g. 170dp wide gives 200dp tall;
    // clipping comes before padding, so the corners are rounded on the outer bounds.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .fillMaxWidth()
            .aspectRatio(.85f)
            .padding(2.dp),
        contentAlignment = Alignment.Center
    ){
        when (viewData.mediaType) {
            // The GIF path ignores the shimmer flag, so a GIF tile never shows the shimmer.
            ProductMediaType.GIF -> {
                viewData.mediaUrl?.let {
                    ProductGifImageView(
                        it,
                        modifier = Modifier
                    )
                }
            }

            ProductMediaType.IMAGE -> {
                // A null URL renders nothing inside the box; otherwise a gray-white-gray shimmer
                // sits over a black background until a loader callback fires.
                viewData.mediaUrl?.let {
                    ImageUtil(
                        url = viewData.mediaUrl ?: "",
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black)
                            .shimmerLoader(
                                showShimmer.value,
                                0f,
                                listOf(
                                    Color(0xFFEAEAEA),
                                    Color(0xFFFEFEFE),
                                    Color(0xFFEAEAEA)
                                )
                            ),
                        imageLoaderListener = buildImageLoaderListener(
                            onSuccess = {
                                showShimmer.value = false
                            },
                            onError = {
                                showShimmer.value = false
                            }
                        )
                    )
                }
            }

            // A null media type leaves an empty box that still reserves its aspect-ratio space.
            null -> Unit

        }
    }
}

/**
 * Loads and draws a GIF through a controller built from the Koin-provided loader and the analytics
 * logger.
 */
@Composable
fun ProductGifImageView(gifUrl: String, modifier: Modifier) {
    val analyticsLogger = LocalBuzzAnalyticsComposition.current
    val scope = LocalKoinScope.current.scope
    // The loader is looked up once and remembered; it is null when no Koin scope is present.
    val gifLoader = remember { scope?.get<GifLoader>() }
    // Without a loader, the controller stays null and GifImage receives no controller.
    val gifController: GifController? = gifLoader?.let { GifControllerFactory.create(it, analyticsLogger) }

    gifController?.load(gifUrl)

    GifImage(
        url = gifUrl,
        modifier = modifier,
        gifController = gifController,
    )
}

/**
 * Shows a horizontally scrolling row of sample tiles with 8dp gaps under a gradient from
 * transparent to black.
 */
@Composable
fun ProductListView() {
    val state = rememberLazyListState()
    LazyRow(
        modifier = Modifier.gradientModifier(
            colors = listOf(
                Color(0x00000000),
                Color.Black
            )
        ),
        state = state,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ){
       // 0..10 is inclusive, so the row holds 11 identical sample tiles.
       val list = (0..10).toList()
       items(list, contentType = { null }) {
           PreviewProductView()
       }
    }
}

/**
 * Returns a composable lambda remembered by productViewData alone, so a change to modifier or
 * analyticsData while the data stays equal keeps the earlier lambda.
 */
@Composable
fun rememberProductView(
    modifier: Modifier,
    productViewData: ProductViewData?,
    analyticsData: AnalyticsData?
): @Composable () -> Unit = remember(productViewData) { { ProductView(modifier, productViewData, analyticsData) } }

@Composable
@Preview
fun PreviewProductView() {
    // Sample tile in IMAGE mode with null analytics data, so click analytics receive no widget id.
    ProductView(
        Modifier,
        ProductViewData(
            "",
            "https://i.ibb.co/Y2LVPLv/product-photo.jpg",
            ProductMediaType.IMAGE,
            "4.2",
            "\$9",
            "",
            "\$19",
            "100%",
            "Shop now",
            ""
        ),
        null
    )
}
