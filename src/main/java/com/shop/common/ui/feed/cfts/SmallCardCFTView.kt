/*
 * Renders a titled, horizontally scrolling row of fixed-size image cards from a possibly null
 * collection. SmallCardCFTView lays out the title, a spacer and a LazyRow, then composes
 * SmallCardCFT once per item index, passing along the same title, actions and shared view model.
 * Each card adds tracking parameters for its position and link inside TrackEngagementEvent's
 * trailing block. Tapping a card stores the row title in the shared view model and then opens the
 * card's link through actions.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight

import com.shop.common.api.Actions
import com.shop.common.api.data.SmallCardCFTCollection
import com.shop.common.api.data.SmallCardCFTItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.AsyncImageUtil
import com.shop.common.ui.util.StyledText
import com.shop.common.ui.util.SpacerVerticalAtom

@Composable
fun SmallCardCFTView(
    smallCardCFT: SmallCardCFTCollection?,
    title: String?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
) {
    // The list state is remembered across recompositions, so the row keeps its scroll offset when
    // the composable redraws.
    val scrollState = rememberLazyListState()
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // A null title is shown as an empty string rather than skipped, so the spacer and row keep
        // the same vertical position.
        StyledText(
            title.orEmpty(),
            AppDimens.titleTextSize(),
            AppColors.titleTextColor(),
            FontWeight.Normal,
            Modifier.padding(horizontal = AppDimens.horizontalPadding()),
            false,
            1,
        )
        SpacerVerticalAtom(AppDimens.titleSpacing())
        LazyRow(
            modifier = Modifier.wrapContentHeight().fillMaxWidth(),
            state = scrollState,
            contentPadding = PaddingValues(horizontal = AppDimens.horizontalPadding()),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
        ) {
            // The count falls back to zero when the collection or its items are null, which leaves
            // the row empty. Each index is looked up again in the item list, so a null entry
            // reaches the card as a null item.
            items(smallCardCFT?.items?.size ?: 0) { index ->
                SmallCardCFT(
                    position = index,
                    smallCardCFTItem = smallCardCFT?.items?.get(index),
                    actions = actions,
                    sharedViewModel = sharedViewModel,
                    title = title,
                )
            }
        }
    }
}

@Composable
fun SmallCardCFT(
    position: Int = 0,
    smallCardCFTItem: SmallCardCFTItem?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    title: String?,
) {
    // The tracking call receives the screen name from the shared view model and the row title, and
    // the card is composed inside its trailing block.
    TrackEngagementEvent(
        "main_page",
        "click",
        "product_drops_clicked",
        sharedViewModel.screenName,
        title,
    ) {
        addSharedParams(sharedViewModel)
        // The position is the zero-based LazyRow index sent as text, so the third card reports
        // "2".
        addParam(
            key = "position",
            value = position.toString(),
        )
        // This value is null when the item or its link is missing.
        addParam(
            key = "url_destination",
            value = smallCardCFTItem?.cardLink?.url,
        )
        // On a tap, the page title is set before the web view opens. A missing link URL is passed
        // to openWebView as an empty string.
        AsyncImageUtil(
            imageUrl = smallCardCFTItem?.videoMedia?.url,
            modifier = Modifier.height(AppDimens.cardHeight())
                .width(AppDimens.cardWidth())
                .clickable(
                    onClick = {
                        sharedViewModel.setPageTitle(title)
                        actions.openWebView(smallCardCFTItem?.cardLink?.url.orEmpty())
                    }),
            contentScale = ContentScale.Crop,
            contentDescription = "Small Card CFT",
            null,
        )
    }
}
