/*
 * Shows a titled, horizontally scrolling row of product drop cards and logs analytics for it.
 * ProductDropView logs one impression for the whole section, draws the title, then gives each list
 * index and product to ProductDropCard. Each card shows a cropped, clipped video thumbnail with
 * the product title under it. Tapping the image stores the product title as the selected trend in
 * the SharedViewModel, opens the product's collection, then sends an engagement log. Both
 * composables take the screen name and shared analytics params from the same SharedViewModel.
 */
package com.shop.common.ui.feed.productDrops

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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight

import com.shop.common.api.Actions
import com.shop.common.api.data.ProductDrop
import com.shop.common.api.data.ProductDropList
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ImageUtil
import com.shop.common.ui.util.TextUtils
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.shapeFor

@Composable
fun ProductDropView(
    productDrops: ProductDropList?,
    title:String?,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {
    // Remembered here so the row keeps its scroll position across recompositions.
    val lazyRowState = rememberLazyListState()
    Column(Modifier.fillMaxSize()) {
        // Logs the section as a whole, with the section title sent as trend_name; the block adds
        // the shared params before that title, then marks the event as tracked.
        TrackImpressionEvent(
            "main_page",
            "product_drops_viewed",
            sharedViewModel.screenName(),
            sharedViewModel.feedTitle()) {
            addSharedParams(sharedViewModel)
            addParam("trend_name", title)
            markTracked()
        }

        // A null section title is drawn as an empty string, so the header row still takes its
        // padding.
        TextUtils(
            title ?: "",
            textSize = AppDimens.mediumFontSize,
            color = AppColors.fontColor,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = AppDimens.medium),
            singleLine = false,
            maxTextLine = 1
        )
        // Adds the small gap between the header and the cards.
        SpacerVerticalAtom(AppDimens.small)
        LazyRow(
            state = lazyRowState,
            modifier = Modifier.wrapContentHeight().fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = AppDimens.medium),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.smallMedium)
        ) {
            // A null list or null products gives zero items, so the row renders nothing. The index
            // is used both to look up the product and as the reported position, so the third card
            // reports position "2".
            items(productDrops?.products?.size ?: 0){item->
                val product = productDrops?.products?.get(item)
                ProductDropCard(item, product, actions, sharedViewModel)
            }
        }
    }
}

@Composable
fun ProductDropCard(position:Int = 0, product:ProductDrop?, actions: Actions, sharedViewModel:SharedViewModel){
    Column(Modifier.wrapContentWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // This block sets the click params: the product title, the zero-based position and the
        // video URL. The click handler below sends them.
        TrackEngagementEvent("main_page", "click", "product_drops_clicked",sharedViewModel.screenName(), product?.title){
            addSharedParams(sharedViewModel)
            addParam("trend_name", product?.title)
            addParam("position", position.toString())
            addParam("url_destination", product?.video?.url)
            ImageUtil(
                product?.video?.url,
                Modifier.height(AppDimens.frameGameLarge).clip(shapeFor(product?.video?.shape))
                    .clickable{
                        sharedViewModel.selectTrend(product?.title)
                        actions.openCollection(product?.id.toString())
                        triggerEngagementLog()
                    },
                ContentScale.Crop,
                product?.video?.thumbnail,
                null
            )
        }
        SpacerVerticalAtom(AppDimens.mediumAndHalf)
        // The title is as wide as the image is tall, so it lines up under the card's image.
        TextUtils(product?.title ?: "", modifier = Modifier.width(AppDimens.frameGameLarge).wrapContentHeight(), textSize = AppDimens.mediumSize, color = AppColors.fontColor,
            fontWeight = FontWeight.Medium,
            singleLine = true,
            maxTextLine = 2)
    }
}
