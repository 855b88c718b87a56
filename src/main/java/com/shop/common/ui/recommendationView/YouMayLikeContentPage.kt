/*
 * Shows a horizontal "You May Like" carousel of product cards whose data, paging and loading
 * status all come from a SharedViewModel. YouMayLikeViewContent requests the first page when it
 * enters composition and watches the scroll position to request more pages. Depending on
 * listState, it shows a loader, an error screen with retry, or the list. YouMayLikeView draws a
 * header and a LazyRow over sharedViewModel.items, sending items of type "productCard" through
 * ProductCardMapper into YouMayLikeCard. Each card overlays brand, name and price on a cropped
 * thumbnail.
 */
package com.shop.common.ui.recommendationView

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.shop.common.api.Actions
import com.shop.common.api.ListState
import com.shop.common.api.data.CollectionItem
import com.shop.common.api.data.ProductCardItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.feed.productCard.ProductCardMapper
import com.shop.common.ui.feed.productCard.ProductCardUiModel
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.largeVerticalSpacer
import com.shop.common.ui.util.loadImage
import com.shop.common.ui.util.styledText
import com.shop.common.ui.util.verticalSpacer

@Composable
fun YouMayLikeViewContent(sharedViewModel: SharedViewModel, action: Actions) {

    val listState = rememberLazyListState()
    // The constant key means this effect runs only when the composable enters composition, not on
    // each recomposition; listState is set to IDLE before the first page is requested.
    LaunchedEffect("init") {
        sharedViewModel.listState = ListState.IDLE
        sharedViewModel.loadPage(null)
    }

    // True when more pages can load and the last visible item is near the end of the list
    val shouldStartPaginate = remember {
        // derivedStateOf re-evaluates only when the state it reads changes. Example: with 20
        // items, it turns true once the last visible index reaches 16. With nothing visible, the
        // fallback 10 is compared instead, so an empty list (10 >= -4) counts as near the end
        // whenever canLoadMore is true.
        derivedStateOf {
            sharedViewModel.canLoadMore &&
                    (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                        ?: 10) >= listState.layoutInfo.totalItemsCount - 4
        }
    }

    // Keyed on the boolean, so this effect reruns only when the value flips. While it stays true,
    // no further page is requested here until it becomes false and then true again.
    LaunchedEffect(shouldStartPaginate.value) {
        if (shouldStartPaginate.value == true) {
            sharedViewModel.loadPage(null)
        }
    }

    // Every state other than LOADING and ERROR, IDLE included, falls through to the list.
    when (sharedViewModel.listState) {
        ListState.LOADING -> {
            LoaderScreen()
        }

        ListState.ERROR -> {

            // The retry callback repeats the same loadPage(null) request used for paging.
            ErrorScreen {
                sharedViewModel.loadPage(null)
            }

        }

        else -> {
            // The same LazyListState is passed down, so the scroll position read by
            // shouldStartPaginate is the one this LazyRow drives.
            YouMayLikeView(listState, sharedViewModel, action)
        }
    }


}

@Composable
fun YouMayLikeView(
    listState: LazyListState,
    sharedViewModel: SharedViewModel,
    action: Actions
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(
            horizontal = AppDimens.padding,
            vertical = AppDimens.padding
        )
    ) {
        styledText(
            "You May Like",
            fontSize = AppDimens.headerFontSize,
            color = Color.Black,
            fontWeight = FontWeight.Bold
        )
        largeVerticalSpacer(AppDimens.largeSpacing)

        LazyRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            state = listState
        ) {

            // The index is ignored, and items whose type is not "productCard" match no branch, so
            // they emit nothing and take no space in the row.
            itemsIndexed(items = sharedViewModel.items) { _, item ->

                when (item.type) {

                    "productCard" -> {

                        // This cast throws a ClassCastException if an item typed "productCard" is
                        // not a CollectionItem.
                        val productData = item as CollectionItem

                        // A CollectionItem that is not a ProductCardItem becomes null, so the
                        // mapper receives a null product and a null variant.
                        val productCardItem = if (productData is ProductCardItem) productData else null

                        YouMayLikeCard(
                            productCardUiModel = ProductCardMapper.toUiModel(
                                productCardItem?.product,
                                productCardItem?.variant
                            ),
                            actions = action,
                            sharedViewModel = sharedViewModel
                        )
                    }
                }
            }

        }

    }

}

@Composable
fun YouMayLikeCard(
    modifier: Modifier = Modifier,
    productCardUiModel: ProductCardUiModel?,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {

    // BottomStart alignment places the text Row over the lower edge of the image. The clip follows
    // the padding, so rounding applies to the content area.
    Box(
        modifier = modifier
            .padding(end = AppDimens.padding)
            .wrapContentWidth()
            .clip(RoundedCornerShape(size = AppDimens.cornerRadius)),
        contentAlignment = Alignment.BottomStart
    ) {

        // The image size comes from fixed AppDimens values, so every card has the same footprint
        // whatever the thumbnail. The clickable modifier registers a click handler that does
        // nothing.
        loadImage(
            url = productCardUiModel?.video?.thumbnailUrl ?: "",
            modifier = Modifier.width(AppDimens.imageWidth).height(AppDimens.imageHeight).clickable {
                // No action on image click
            },
            contentScale = ContentScale.Crop,
            contentDescription = "",
            null
        )

        Row(
            modifier = Modifier
                .padding(start = AppDimens.startPadding, end = AppDimens.padding, bottom = AppDimens.smallSpacing)
                .fillMaxWidth().wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A null brand renders empty text at zero alpha, so it stays invisible; price is
            // handled the same way.
            styledText(
                text = productCardUiModel?.brand ?: "",
                fontSize = AppDimens.titleFontSize,
                color = Color.White,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.wrapContentWidth().alpha(
                    alpha = if (productCardUiModel?.brand != null) 1f else 0f
                )
            )

            verticalSpacer(AppDimens.smallSpacing)

            // Unlike the brand, which the Row centres vertically, the name and price are aligned
            // to the Row's bottom edge.
            styledText(
                text = productCardUiModel?.name ?: "", fontSize = AppDimens.bodyFontSize,
                color = AppColors.primaryTextColor,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.wrapContentWidth().align(Alignment.Bottom).alpha(
                    alpha = if (productCardUiModel?.name != null) 1f else 0f
                ),
                textAlign = TextAlign.End
            )

            verticalSpacer(AppDimens.smallSpacing)


            styledText(
                text = productCardUiModel?.price ?: "",
                fontSize = AppDimens.bodyFontSize,
                color = AppColors.priceColor,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.wrapContentWidth().align(Alignment.Bottom).alpha(
                    alpha = if (productCardUiModel?.price != null) 1f else 0f
                )
            )

        }

    }

}
