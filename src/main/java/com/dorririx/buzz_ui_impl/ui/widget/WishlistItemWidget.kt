/*
 * Builds a wishlist product tile in Compose. The tile has an image area with a rating badge, a
 * sold-out scrim and a dismiss icon, then a title and price block, then an optional call-to-action
 * row. WishlistItemWidget injects WishlistViewModel, reads the current event listener, builds
 * analytics extras and wraps WishlistItemView in two nested TrackEngagementEvent scopes. Removing
 * an item goes from the dismiss icon to the showAlertDialog state, then to WishlistAlertDialog,
 * then to the unWishlist lambda. The outOfStock flag reaches several parts: it blocks the tile
 * click, adds the scrim, and fades the details and the call-to-action.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.BuzzUiDrawableRes
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.icCross
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.icFwdArrowWishlist
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.icStartWishlist
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.Typography
import com.dorririx.buzz_ui_impl.ui.view.WishlistAlertDialog
import com.dorririx.buzz_ui_impl.ui.view.MediaViewKMP
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.lib_analytics.addEventParams
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_analytics.putEngagementParams
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import event.EventData
import app.platform.PlatformFactory
import app.theme.AppColors
import app.wishlist.WishlistAnalyticsData
import app.buzz.widget.WishlistWidgetData
import org.koin.compose.koinInject
import kotlinx.coroutines.flow.collectLatest

/**
 * Declared on BoxScope so the badge can use align(BottomStart) inside the caller's image Box. A
 * null or empty rating draws nothing. In the modifier chain, the first padding sits outside the
 * border and the final 2.dp padding sits inside the white rounded background.
 */
@Composable
fun BoxScope.RatingView(rating: String?) {
    rating?.let { rating1 ->
        if (rating1.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(horizontal = 6.dp)
                    .padding(bottom = 8.dp)
                    .border(1.dp, AppColors.ColorBackground, RoundedCornerShape(4.dp))
                    .shadow(1.dp, RoundedCornerShape(4.dp), clip = true)
                    .background(
                        AppColors.ColorWhite,
                        RoundedCornerShape(4.dp),
                    )
                    .padding(2.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                LocalImageKMP(
                    Modifier
                        .padding(start = 4.dp)
                        .size(12.dp),
                    BuzzUiDrawableRes.icStartWishlist
                )
                Text(
                    modifier = Modifier
                        .padding(end = 4.dp),
                    text = rating1,
                    style = Typography.getWishlistTypography().body2.copy(
                        color = AppColors.ColorDark,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}

/**
 * Draws nothing when text is null or empty, so a caller passing an empty CTA text gets no divider
 * or arrow either. A null isProductOOS counts as in stock, because only an exact true adds the
 * fade.
 */
@Composable
fun ShopNowCta(
    text: String?,
    textStyle: TextStyle,
    textAlign: TextAlign,
    isProductOOS: Boolean?
) {
    text?.let {
        if (it.isNotEmpty()) {
            Column(
                modifier = Modifier.drawWithContent {
                    // The children are drawn first so that the half-white rect is painted over
                    // them rather than under them.
                    drawContent()
                    // fade the CTA when the product is out of stock
                    if (isProductOOS == true) {
                        drawRect(color = Color.White.copy(alpha = 0.5f))
                    }
                },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Works as a 1.dp divider line in the accent colour at 20% alpha, inset 4.dp on
                // each side, above the CTA label.
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(
                            AppColors.ColorAccent.copy(
                                alpha = .2f
                            )
                        )
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.padding(vertical = 8.dp),
                        text = it,
                        style = textStyle,
                        textAlign = textAlign
                    )
                    LocalImageKMP(
                        Modifier
                            .padding(start = 4.dp)
                            .size(16.dp),
                        BuzzUiDrawableRes.icFwdArrowWishlist
                    )
                }
            }
        }
    }

}

/**
 * Fills whatever Box it is placed in with a half-transparent white scrim. It then lays a
 * full-width opaque white band with the centered "Sold Out" label across the middle.
 */
@Composable
fun SoldOutView() {
    Box(
        modifier = Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .background(Color.White)
                .padding(vertical = 6.dp),
            text = "Sold Out",
            textAlign = TextAlign.Center,
            style = Typography.getWishlistTypography().subtitle2.copy()
        )
    }
}

/**
 * Shows the title, discounted price, struck-through original price and discount badge. Each text
 * is skipped when its value is null or empty. ctaFontSize is 8.sp in COMPACT mode and 10.sp
 * otherwise, and it sizes only the struck price and the discount badge. The other texts take their
 * sizes from the wishlist typography.
 */
@Composable
fun WishlistDetails(
    title: String?,
    discountedPrice: String?,
    originalPrice: String?,
    discount: String?,
    isProductOOS: Boolean?,
    wishlistUiMode: WishlistUiMode
) {
    val ctaFontSize = if (wishlistUiMode == WishlistUiMode.COMPACT) 8.sp else 10.sp
    val fontFamily = PlatformFactory.create().soraFontFamily()
    // struck-through original price, rebuilt only when the price changes
    val originalPriceText = remember(originalPrice) {
        originalPrice?.let { originalPrice1 ->
            buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = Color.Black.copy(alpha = 0.4f),
                        fontSize = ctaFontSize,
                        fontWeight = FontWeight(700),
                        fontFamily = fontFamily,
                        textDecoration = TextDecoration.LineThrough
                    )
                ) {
                    append(originalPrice1)
                }
            }
        }
    }
    // The same overlay as in ShopNowCta, so the title and all three price texts fade together when
    // isProductOOS is true.
    Column(
        modifier = Modifier.drawWithContent {
            drawContent()
            if (isProductOOS == true) {
                drawRect(color = Color.White.copy(alpha = 0.5f))
            }
        }
    ) {
        // When the title is skipped, its 6.dp top and 4.dp bottom padding go with it, so the price
        // row moves to the top of the block.
        title?.let { title1 ->
            if (title1.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .padding(top = 6.dp, bottom = 4.dp),
                    text = title1,
                    style = Typography.getWishlistTypography().body2.copy(color = Color.Black.copy(alpha = 0.8f)),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .padding(bottom = 6.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            discountedPrice?.let { discountedPrice1 ->
                if (discountedPrice1.isNotEmpty()) {
                    Text(
                        text = discountedPrice1,
                        style = Typography.getWishlistTypography().caption.copy(color = AppColors.ColorDark)
                    )
                }
            }

            originalPriceText?.let { originalPrice1 ->
                if (originalPrice1.toString().isNotEmpty()) {
                    Text(
                        text = originalPrice1
                    )
                }
            }

            discount?.let { discount1 ->
                if (discount1.isNotEmpty()) {
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(AppColors.ColorPink)
                            .padding(horizontal = 2.dp),
                        text = discount1,
                        style = Typography.getWishlistTypography().caption.copy(
                            color = AppColors.ColorWhite,
                            fontSize = ctaFontSize
                        )
                    )
                }
            }
        }
    }
}

/**
 * Keeps showAlertDialog as local state. The dismiss icon sets it to true, and the dialog callbacks
 * read and reset it. onClick and unWishlist default to no-ops, and analyticsData defaults to null,
 * which makes the dialog's tracking fall back to "wishlist_page".
 */
@Composable
fun WishlistItemView(
    modifier: Modifier,
    widgetData: ProductViewData?,
    wishlistUiMode: WishlistUiMode,
    shouldShowDismissButton: Boolean = true,
    onClick: () -> Unit = {},
    unWishlist: () -> Unit = {},
    analyticsData: WishlistAnalyticsData? = null
) {
    var showAlertDialog by remember { mutableStateOf(false) }

    Column(
        modifier = with(Extension) {
            modifier
                .border(1.dp, AppColors.ColorAccent.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                .rippleFreeMultiClickable(onClick = {
                    if (widgetData?.outOfStock == false) {
                        // Reached only when widgetData is non-null and outOfStock is exactly
                        // false. A null item, a null flag or an out-of-stock item all leave the
                        // tile click without effect.
                        onClick()
                    }
                }) {}
        }
    ) {

        // An aspect ratio of 0.8 makes the height equal to width / 0.8. For example, a 160.dp wide
        // tile gets a 200.dp tall image area.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .aspectRatio(0.8f)
        ) {

            // Passes null for both trailing parameters. With no displayMedia, the clipped Box
            // stays empty but keeps its size.
            widgetData?.displayMedia?.let { displayMedia ->
                MediaViewKMP(
                    Modifier
                        .fillMaxSize(),
                    displayMedia,
                    null,
                    null
                )
            }

            RatingView(widgetData?.rating)
            // Children of the Box stack in call order. The scrim therefore covers the media and
            // the rating badge, while the dismiss icon drawn after it stays on top and remains
            // tappable for sold-out items.
            if (widgetData?.outOfStock == true) {
                SoldOutView()
            }
            if (shouldShowDismissButton) {
                val dismissIcon = BuzzUiDrawableRes.icCross
                LocalImageKMP(
                    with(Extension) {
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(12.dp)
                            .size(24.dp)
                            .rippleFreeMultiClickable(onClick = {
                                showAlertDialog = true
                            }) {}
                    },
                    dismissIcon
                )
            }

        }
        // Every field is read through widgetData?, so a null item still lays out an empty details
        // block with no fade.
        WishlistDetails(
            widgetData?.name,
            widgetData?.discountedPrice,
            widgetData?.originalPrice,
            widgetData?.discount,
            widgetData?.outOfStock,
            wishlistUiMode
        )
        // The CTA row appears only when there is an item whose cta url is non-empty. When cta.text
        // is null the label falls back to "Shop Now". An empty cta.text passes this check, but
        // ShopNowCta then draws nothing.
        if (widgetData != null && !widgetData.cta?.url.isNullOrEmpty()) {
            val text = widgetData.cta?.text ?: "Shop Now"
            ShopNowCta(
                text = text,
                textStyle = Typography.getWishlistTypography().button.copy(
                    color = AppColors.ColorAccent,
                    fontSize = if (wishlistUiMode == WishlistUiMode.COMPACT) 10.sp else 12.sp,
                    fontWeight = FontWeight(700)
                ),
                textAlign = TextAlign.Center,
                isProductOOS = widgetData.outOfStock
            )
        }
    }

    // context and source both fall back to "wishlist_page" when analyticsData or its source is
    // null.
    TrackEngagementEvent(
        context = analyticsData?.source ?: "wishlist_page",
        source = analyticsData?.source ?: "wishlist_page",
        eventType = "click",
        action = "item_removed_prompt"
    ) {
        // The dialog has three callbacks. The first adds the extras and calls unWishlist. The
        // second adds the extras and hides the dialog. The third only hides it. Extras are added
        // only when analyticsData and its extras are non-null.
        WishlistAlertDialog(
            showAlertDialog,
            {
                analyticsData?.extras?.let { addEventParams(it) }
                unWishlist()
            },
            {
                analyticsData?.extras?.let { addEventParams(it) }
                showAlertDialog = false
            },
            { showAlertDialog = false }
        )
    }
}



/**
 * Connects one wishlist entry to the view model, the event listener and analytics, and always
 * renders it in COMPACT mode with the dismiss button shown.
 */
@Composable
fun WishlistItemWidget(
    index: Int,
    widgetData: WishlistWidgetData,
    modifier: Modifier
) {
    val eventListener = rememberUpdatedState(LocalEventListener.current).value
    val wishlistViewModel = koinInject<WishlistViewModel>()
    // Has no key, so sortOption is read once when the item first enters composition and is kept
    // across recompositions even if the view model's value changes.
    val analyticsData = remember { wishlistViewModel.sortOption }
    val analyticsManager = LocalAnalyticsManager.current

    // analytics extras of this item, merged with the view model's extras
    val extras = remember(widgetData) {
        // Rebuilt whenever widgetData changes. Item values that are null are stored as null
        // entries rather than left out.
        mutableMapOf<String, String?>(
            "contentId" to widgetData.sessionId,
            "impId" to widgetData.iid,
            "product_id" to widgetData.wishlistItemData?.parentProductId,
            "redirection_topic" to widgetData.wishlistItemData?.cta?.url
        ).apply {
            // putAll runs after the item entries, so on a duplicate key the view model's value
            // replaces the item's. For example, a "product_id" in those extras would override
            // parentProductId.
            analyticsData?.extras?.let { putAll(it) }
        }
    }
    LaunchedEffect(Unit) {
        wishlistViewModel.loadState.collectLatest {
        }
    }
    // The outer scope tracks "buy_now_clicked", and its clickEventScope sends the product tile
    // event.
    TrackEngagementEvent(
        context = "wishlist_page",
        source = "wishlist_page",
        eventType = "click",
        action = "buy_now_clicked",
        clickEventScope = {
            widgetData.wishlistItemData?.let {
                // Sent only when wishlistItemData is non-null, and the second argument of
                // ProductTileClick is passed as null.
                eventListener.invoke(EventData(ViewEvent.ProductTileClick(it, null)))
            }
        },
    )
    {
        // The inner scope tracks "item_removed", and its click action comes from
        // UnWishlistProductEventAction, built from the same listener and widgetData.
        TrackEngagementEvent(
            context = "wishlist_page",
            source = "wishlist_page",
            eventType = "click",
            action = "item_removed",
            clickEventScope = UnWishlistProductEventAction(eventListener, widgetData),
        ) {
            // onClick and analyticsData use their defaults, so the dismiss button shows and the
            // dialog's tracking falls back to "wishlist_page"; a confirmed removal sends
            // UnWishlistProduct.
            WishlistItemView(
                modifier = modifier,
                widgetData = widgetData.wishlistItemData,
                wishlistUiMode = WishlistUiMode.COMPACT,
                unWishlist = { putEngagementParams(extras); markVisible() }
            )
        }

    }
}
