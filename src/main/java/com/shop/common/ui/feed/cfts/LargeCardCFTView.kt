/*
 * Shows a titled, horizontally scrolling row of large image cards built from a feed section. Each
 * card records an engagement event and opens its link in a web view when tapped. LargeCardCFTView
 * draws the title and the row, then passes each item to LargeCardCFT along with its index, the
 * actions, the shared view model and the title. The title serves as the visible heading, the
 * tracking label and the argument to onCftClicked.
 */
package com.shop.common.ui.feed.cfts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight

import com.shop.common.api.Actions
import com.shop.common.api.data.CardFeedSection
import com.shop.common.api.data.FeedCardItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ImageUtils
import com.shop.common.ui.util.SpacerAtoms
import com.shop.common.ui.util.TextUtils

@Composable
fun LargeCardCFTView(largeCardCFT: CardFeedSection?, title: String?, actions: Actions, sharedViewModel: SharedViewModel) {
    // The remembered list state keeps the row's scroll position across recompositions.
    val listState = rememberLazyListState()
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {
        // A null title renders as empty text, so the spacer and card row below stay in place.
        TextUtils(
            text = title ?: "",
            textSize = AppDimens.titleTextSize,
            textColor = AppColors.textTitle,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding),
            false,
            1
        )
        SpacerAtoms(height = AppDimens.spacerHeight)
        LazyRow(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
            contentPadding = PaddingValues(horizontal = AppDimens.horizontalPadding),
            state = listState
        ) {
            // The item count falls back to zero when the section or its item list is null, leaving
            // an empty row. A section with three items yields positions 0, 1 and 2, each read back
            // with get.
            items(largeCardCFT?.items?.size ?: 0
            ) { position ->
                val largeCardCFTItem = largeCardCFT?.items?.get(position)
                LargeCardCFT(position, largeCardCFTItem,actions, sharedViewModel, title)
            }
        }
    }
}

@Composable
fun LargeCardCFT(position: Int = 0, largeCardCFTItem: FeedCardItem?, actions: Actions,sharedViewModel: SharedViewModel, title: String?) {

    // The screen, action and event names are fixed for every card. The block adds the shared
    // parameters first, then the zero-based position, so the third card reports "2".
    TrackEngagementEvent("main_page", "click", "product_drops_clicked",sharedViewModel.trackingSource,title) {
        addSharedParams(sharedViewModel)
        addParam("position", position.toString())
        // The destination URL is passed as is and may be null.
        addParam("url_destination", largeCardCFTItem?.link?.url)
        ImageUtils(
            imageUrl = largeCardCFTItem?.image?.url,
            modifier = Modifier
                .height(AppDimens.largeCardHeight)
                .width(AppDimens.largeCardWidth)
                .clip(RoundedCornerShape(AppDimens.itemSpacing))
                .clickable {
                    // The view model is notified before navigation. A card without a link still
                    // calls openWebView, with an empty string.
                    sharedViewModel.onCftClicked(title)
                    actions.openWebView(largeCardCFTItem?.link?.url ?: "") },
            ContentScale.Crop,
            contentDescription = "Large Card CFT",
            null,
        )
    }
}
