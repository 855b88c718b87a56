/*
 * Renders a "You May Also Like" section as a two-column grid of product cards, with impression and
 * click tracking. SimilarProductView turns a Resource state into a loaded/not-loaded callback. On
 * success with a non-empty list it hands off to SimilarProducts, which builds a height-bounded
 * grid that the user cannot scroll. Each grid cell wraps SimilarProductItem in an
 * engagement-tracking scope, and the click parameters are added only when that card is tapped.
 * SimilarProductItem draws the image, optional ribbon, name, prices and discount tag, and logs its
 * own impression.
 */
package com.shop.pdp.impl.ui.similar_product

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

import com.shop.common.api.getScreenSizeInfo
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.SimilarProduct
import com.shop.common.api.data.SimilarProductModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.Resource
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.ribbon.LeftRibbonByType
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.NetworkImageAtomWithCaching
import com.shop.common.ui.util.singleClickable
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.CoponaText

import kotlin.math.ceil

@Composable
fun SimilarProductItem(
    similarProduct: SimilarProduct?,
    index: Int,
    sharedViewModel: SharedViewModel,
    backGroundProductId: Long?,
    onCardClicked: () -> Unit,
) {

    // Tracking
    TrackImpressionEvent(
        "similar_products",
        "product_viewed",
        sharedViewModel.generateUniqueId()
    ) {
        // Parameters are converted with toString on nullable values, so a missing product or
        // background id is sent as the text "null" rather than being skipped.
        addSharedParams(sharedViewModel)
        addParam("product_id", similarProduct?.productId.toString())
        addParam("background_product_id", backGroundProductId.toString())
        addParam("position", index.toString())

        // Because markTracked runs inside a coroutine effect keyed on index, it fires after
        // composition, not during it, and runs again only if this card's position changes.
        LaunchedEffect(index) {
            markTracked()
        }
    }

    // Border and background share the same 16dp rounded shape so their corners match. Padding
    // comes after them, so content sits 4dp inside the border. The click handler is applied last,
    // which makes the whole padded card the touch target.
    Column(
        modifier = Modifier.border(
            width = AppDimens.dp1,
            color = AppColors.colorPalette28,
            shape = RoundedCornerShape(AppDimens.dp16)
        )
            .background(
                color = Color.White,
                shape = RoundedCornerShape(AppDimens.dp16)
            )
            .padding(AppDimens.dp4)
            .singleClickable {
                onCardClicked.invoke()
            }, horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Box {
            // aspectRatio(1f) makes the image a square as wide as the card, and Crop fills that
            // square without distortion.
            NetworkImageAtomWithCaching(
                imageUrl = similarProduct?.imageUrl,
                modifier = Modifier
                    .aspectRatio(1f).clip(RoundedCornerShape(AppDimens.dp16)),
                contentScale = ContentScale.Crop,
                contentDescription = ""
            )
            // Box stacks its children, so the ribbon, when present, is drawn over the image's
            // top-start corner, 12dp down from the top edge.
            similarProduct?.ribbon?.let{
               LeftRibbonByType(
                   modifier = Modifier
                       .padding(top = AppDimens.dp12)
                       .align(Alignment.TopStart),
                   ribbon = it
               )
            }
        }
        // When the name is null, no text is composed and the price row follows directly under the
        // image.
        similarProduct?.productName?.let {
            CoponaText(
                text = it,
                fontSize = AppDimens.textSizeSmall,
                textColor = Color.Black,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = AppDimens.dp8, top = AppDimens.dp8, end = AppDimens.dp8),
            )
        }

        Row(
            modifier = Modifier.padding(AppDimens.dp8).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // toLong drops any fractional part, so a price of 499.99 is shown as ₹499.
            similarProduct?.productPrice?.let {
                CoponaText(
                    text = "₹${it.toLong()}",
                    fontSize = AppDimens.textSizeSmall,
                    textColor = Color.Black,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.wrapContentWidth().alpha(1f),
                )
                // The spacer sits inside the let, so the 4dp gap appears only after a price that
                // is actually shown.
                SpacerHorizontalAtom(width = AppDimens.dp4)
            }
            similarProduct?.productOriginalPrice?.let {
                CoponaText(
                    text = "₹${it.toLong()}",
                    fontSize = AppDimens.textSizeSmall,
                    textColor = AppColors.strikePriceColor,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.wrapContentWidth().alpha(1f),
                    textDecoration = TextDecoration.LineThrough,
                )
                SpacerHorizontalAtom(width = AppDimens.dp4)
            }
            similarProduct?.discount?.let {
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clip(RoundedCornerShape(AppDimens.dp2))
                        .background(AppColors.discountTagColor)
                        .padding(horizontal = AppDimens.dp4, vertical = AppDimens.dp2)
                ) {
                    // Only a trailing "OFF" or "off" is removed, and then a minus sign is
                    // prepended. For example, "20% OFF" becomes "20% " and is shown as "-20% ",
                    // keeping the space. Other casings such as "Off" are left in place.
                    CoponaText(
                        text = "-" + (it.removeSuffix("OFF").removeSuffix("off")),
                        fontSize = AppDimens.textSizeSmall,
                        textColor = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.wrapContentWidth().alpha(1f),

                        )
                }
            }
        }
    }
}

@Composable
fun SimilarProductView(
    action: Actions,
    uiState: Resource<SimilarProductModel>,
    sharedViewModel: SharedViewModel,
    backGroundProductId: Long?,
    viewIsLoaded: (Boolean) -> Unit
) {
    // Loading draws nothing and does not call viewIsLoaded. In every branch the callback is
    // invoked during composition, so it runs again on each recomposition of that branch.
    when (uiState) {
        is Resource.LoadingResult -> {}
        is Resource.ErrorResult -> {
            viewIsLoaded.invoke(false)
        }
        is Resource.SuccessResult -> {
            // A success with null data draws nothing and leaves viewIsLoaded uncalled. A null or
            // empty list reports false, so the caller can hide the section.
            uiState.data?.let { data ->
                if (data.similarProducts.isNullOrEmpty()) {
                    viewIsLoaded.invoke(false)
                } else {
                    viewIsLoaded.invoke(true)
                    SimilarProducts(
                        data,
                        action,
                        sharedViewModel,
                        backGroundProductId
                    )
                }
            }
        }
    }
}

@Composable
fun SimilarProducts(
    similarProductModel: SimilarProductModel?,
    action: Actions,
    sharedViewModel: SharedViewModel,
    backGroundProductId: Long?
) {
    // Elvis binds tighter than ==, so this reads as (size ?: 0) == 0. A null model, null list or
    // empty list returns before anything is drawn.
    if (similarProductModel?.similarProducts?.size ?: 0 == 0) {
        return
    }
    // This count drives both the number of grid items and the row count used for the height bound
    // below.
    val size = similarProductModel?.similarProducts?.size ?: 0
    // Connection without any behaviour of its own, used only to attach the grid to nested scrolling
    val nestedScrollInterop = remember { object : NestedScrollConnection {} }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
    ) {
        SpacerVerticalAtom(height = AppDimens.dp16)
        CoponaText(
            text = "You May Also Like",
            fontSize = AppDimens.textSizeLarge,
            textColor = Color.Black,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = AppDimens.dp16),
            maxLines = 32
        )
        // The max height is one row height times the number of rows, which is ceil(size / 2). For
        // example, on a 360dp-wide screen with 5 items there are 3 rows, giving (180dp + 60dp) × 3
        // = 720dp. This finite bound lets the lazy grid be measured inside the column. Because
        // userScrollEnabled is false, dragging the grid itself does not scroll it.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            // Two cards per row, each about half the screen width tall plus the text below the image
            modifier = Modifier.fillMaxSize()
                .heightIn(max = ((getScreenSizeInfo().widthDp.value / 2f).dp + AppDimens.dp60) * ceil(size / 2f).toInt())
                .nestedScroll(nestedScrollInterop),
            contentPadding = PaddingValues(AppDimens.dp16),
            verticalArrangement = Arrangement.spacedBy(AppDimens.dp16),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.dp16),
            userScrollEnabled = false
        ) {
            // This engagement scope uses sharedViewModel.uniqueId, whereas the impression inside
            // SimilarProductItem calls generateUniqueId. Only the shared parameters are added when
            // the cell is composed; the card-specific ones wait for a click.
            items(size) { index ->
                TrackEngagementEvent(
                    "similar_products",
                    "click",
                    "similar_product_clicked",
                    sharedViewModel.uniqueId
                ) {
                    addSharedParams(sharedViewModel)
                    // index is always below size, and size was read from this same list, so get
                    // stays in range as long as the list is unchanged between the two reads.
                    val item = similarProductModel?.similarProducts?.get(index)
                    // On click, the detail page is opened first. The product id, background id and
                    // position are then added to the engagement scope, and triggerEngagementLog
                    // sends them. The id string passed to openPdpPage is "null" when the item or
                    // its id is missing.
                    SimilarProductItem(
                        similarProduct = item,
                        index = index,
                        sharedViewModel = sharedViewModel,
                        backGroundProductId = backGroundProductId,
                        onCardClicked = {
                            action.openPdpPage(item?.productId.toString())
                            addParam("product_id", item?.productId.toString())
                            addParam("background_product_id", backGroundProductId.toString())
                            addParam("position", index.toString())
                            triggerEngagementLog()
                        }
                    )
                }
            }
        }
    }
}
