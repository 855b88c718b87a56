/*
 * Shows a titled, horizontally scrolling row of product cards built from a ProductCardCFTData, one
 * card per entry in its items list. ProductCardCFTView draws the single-line section title and a
 * LazyRow, then hands each item, its index, the shared Actions and SharedViewModel, and the
 * section title to VideoCFTCard. Each card wraps its content in TrackEngagementEvent, adding the
 * shared view-model params and its list position. A tap on a card reports the section title to the
 * view model and passes the item's link URL to actions.onOpenLink. The card image fills the box,
 * and headline, subtitle and caption sit side by side along its bottom edge.
 */
package com.shop.common.ui.feed.cfts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.layout.c_2
import androidx.compose.ui.text.font.z_2
import androidx.compose.ui.text.style.j_2

import com.shop.common.api.Actions
import com.shop.common.api.data.ProductCardCFTData
import com.shop.common.api.data.ProductCardItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ImageUtil
import com.shop.common.ui.util.SpacerAtoms
import com.shop.common.ui.util.TextUtils

/**
 * The title and data may both be null; either case still draws the layout, with an empty title
 * line or an empty row.
 */
@Composable
fun ProductCardCFTView(
    productCardCFT: ProductCardCFTData?,
    title: String?,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {
    // The scroll state is remembered here, so the row keeps its scroll offset across
    // recompositions of this composable.
    val lazyListState: LazyListState = rememberLazyListState()
    Column(
        modifier = Modifier.fillMaxSize()
    ) {

        // A null title becomes an empty string, so the title line and the spacer below it still
        // take up space.
        TextUtils(
            title = title ?: "",
            fontSize = AppDimens.titleTextSize(),
            fontColor = AppColors.titleTextColor(),
            modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding()),
            fontFamily = z_2.b.g(),
            softWrap = false,
            maxLines = 1
        )

        SpacerAtoms(height = AppDimens.titleSpacing())

        LazyRow(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            state = lazyListState,
            contentPadding = PaddingValues(horizontal = AppDimens.horizontalPadding()),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing())
        ) {

            // A null data object or null items list gives a count of zero, so the row has no
            // cards.
            val listCount = productCardCFT?.items?.size ?: 0

            // The count and each get(index) read the same items list, so with three items the
            // indices are 0, 1 and 2 and each is in range.
            items(listCount) { index ->

                val productCardCFTItem: ProductCardItem? = productCardCFT?.items?.get(index)
                VideoCFTCard(index, productCardCFTItem, actions, sharedViewModel, title)
            }
        }
    }
}

/**
 * position defaults to 0, but the row passes each card its index, so the third card reports "2".
 */
@Composable
fun VideoCFTCard(
    position: Int = 0,
    productCardCFTItem: ProductCardItem?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    title: String?
) {
    // The fixed strings and the section title go to TrackEngagementEvent, and the params below are
    // added inside its block before the card is drawn.
    TrackEngagementEvent(
        "main_page",
        "click",
        "product_drops_clicked",
        sharedViewModel.screenName(),
        title
    ) {
        addSharedParams(sharedViewModel)
        // The index is sent as text, such as "0" for the first card.
        addParam("position", position.toString())

        // Every card has the same fixed width and height from AppDimens, whatever its image or
        // text.
        Box(
            modifier = Modifier
                .width(AppDimens.cardWidth())
                .height(AppDimens.cardHeight())
                .clickable {
                    sharedViewModel.onSectionItemClicked(title)
                    // When the item, its link or the URL is null, onOpenLink receives an empty
                    // string.
                    actions.onOpenLink.invoke(productCardCFTItem?.link?.url ?: "")
                }
        ) {

            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // The image has its own click handler that repeats the box's two steps: report the
                // title, then open the link URL.
                ImageUtil(
                    image = productCardCFTItem?.media?.imageUrl,
                    contentDescription = "Product Card CFT",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(AppDimens.itemSpacing()))
                        .clickable {
                            sharedViewModel.onSectionItemClicked(title)
                            actions.onOpenLink.invoke(productCardCFTItem?.link?.url ?: "")
                        },
                    contentScale = c_2.a.a(),
                    placeholder = null
                )
            }

            // Aligning the row to BottomCenter inside the Box places the texts over the lower edge
            // of the image.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = AppDimens.overlayHorizontalPadding(), vertical = AppDimens.overlayVerticalPadding()),
                horizontalArrangement = Arrangement.Center
            ) {
                // A null headline still takes its slot but is drawn with alpha 0, so the texts
                // beside it do not move.
                TextUtils(
                    title = productCardCFTItem?.headline ?: "",
                    fontSize = AppDimens.headlineTextSize(),
                    fontColor = v1_2.b.l(),
                    fontFamily = z_2.b.g(),
                    modifier = Modifier
                        .wrapContentWidth()
                        .align(Alignment.CenterVertically)
                        .alpha(if (productCardCFTItem?.headline != null) 1f else 0f)
                )

                // Unlike the headline and caption, the subtitle sets an overflow style for text
                // that does not fit.
                TextUtils(
                    title = productCardCFTItem?.subtitle ?: "",
                    fontSize = AppDimens.bodyTextSize(),
                    fontColor = AppColors.subtitleTextColor(),
                    fontFamily = z_2.b.f(),
                    modifier = Modifier
                        .wrapContentWidth()
                        .align(Alignment.CenterVertically)
                        .alpha(if (productCardCFTItem?.subtitle != null) 1f else 0f),
                    overflow = j_2.b.b()
                )

                // The caption follows the same rule as the other texts: it is invisible when null
                // but still takes layout space.
                TextUtils(
                    title = productCardCFTItem?.caption ?: "",
                    fontSize = AppDimens.bodyTextSize(),
                    fontColor = AppColors.captionTextColor(),
                    fontFamily = z_2.b.b(),
                    modifier = Modifier
                        .wrapContentWidth()
                        .align(Alignment.CenterVertically)
                        .alpha(
                            if (productCardCFTItem?.caption != null) 1f else 0f
                        )
                )
            }
        }
    }
}
