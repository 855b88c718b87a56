/*
 * Draws the bottom overlay of a full-screen video that shows the video's product (image, name,
 * seller, price, brand and a link label) and opens the product link when tapped. The whole row is
 * wrapped in a TrackEngagementEvent scope, so shared session parameters are attached while
 * composing, and per-tap parameters are added in the click handler right before the log is sent. A
 * tap also updates the SharedViewModel's selected video and current page before the web view
 * opens.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.j_2
import androidx.compose.ui.unit.dp

import com.shop.common.api.Actions
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.styledButton
import com.shop.common.ui.util.imageFromUrl
import com.shop.common.ui.util.spacer
import com.shop.common.ui.util.styledText

@Composable
fun FullScreenVideoFooter(
    modifier: Modifier,
    action: Actions,
    videoFeeds: VideoFeed,
    sharedViewModel: SharedViewModel,
    onPdpOpened: () -> Unit = {},
) {
    // The same id is passed to the tracking event here and to updateSelectedVideo on tap.
    val videoFeedId = videoFeeds.id
    // The row is built inside this event's trailing scope, so addSharedParams, addParam and
    // triggerEngagementLog below all act on this one event.
    TrackEngagementEvent(
        "video_feed",
        "click",
        "product_details_clicked",
        sharedViewModel.sessionId,
        videoFeedId
    ) {
        // Runs at composition, not on tap, so the shared parameters are already on the event
        // before any click adds its own.
        addSharedParams(sharedViewModel)
        // clickable comes first in the chain, so the tap area also covers the outer padding, while
        // clip and background come after padding and only fill the inner area; the padding acts as
        // a transparent but tappable margin.
        Row(
            modifier = modifier
                .clickable {
                    sharedViewModel.updateSelectedVideo(videoFeeds.id)
                    // With no product link the page falls back to "main_page", while openWebView
                    // below gets an empty string instead, so the two fallbacks differ.
                    sharedViewModel.updateCurrentPage(
                        videoFeeds.product?.link?.url ?: "main_page"
                    )
                    action.openWebView(videoFeeds.product?.link?.url ?: "")
                    // Both parameters use an empty string when the value is missing, so the keys
                    // are always present on the logged event.
                    addParam(
                        "video_url",
                        videoFeeds.video?.url ?: ""
                    )
                    addParam(
                        "product_id",
                        videoFeeds.product?.productId?.toString() ?: ""
                    )
                    // Must stay after the addParam calls, or the log would lack video_url and
                    // product_id.
                    triggerEngagementLog()
                }
                .padding(
                    start = AppDimens.outerPadding,
                    end = AppDimens.outerPadding,
                    bottom = AppDimens.outerPadding
                )
                .wrapContentHeight()
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(AppColors.footerBackground)
        ) {
            // size comes before padding, so the 56.dp box keeps a 4.dp inset and the clipped image
            // is 48 by 48 dp; the 56.dp height matches the Box beside it.
            imageFromUrl(
                videoFeeds.product?.image?.url ?: "",
                Modifier
                    .size(56.dp)
                    .padding(4.dp)
                    .clip(RoundedCornerShape(4.dp)),
                ContentScale.Crop,
                "Product Image",
                null
            )

            // fillMaxWidth takes the row width left after the image. The text column and the
            // button share this Box, aligned to opposite ends, and may overlap if the text is
            // wide.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(end = 4.dp)
            ) {
                // Title width is fixed by AppDimens.titleWidth, so a hidden title still reserves
                // that width.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth()
                        .align(Alignment.CenterStart)
                        .padding(AppDimens.contentPadding)
                ) {
                    // Missing values stay invisible but keep their space
                    styledText(
                        text = videoFeeds.product?.name.orEmpty(),
                        fontSize = AppDimens.primaryTextSize,
                        color = AppColors.textPrimary,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .wrapContentHeight()
                            .width(AppDimens.titleWidth)
                            .alpha(if (videoFeeds.product?.name != null) 1f else 0f),
                        softWrap = false,
                        maxLines = 1,
                        maxLength = 25
                    )

                    // fillMaxHeight with bottom alignment pushes seller, price and brand to the
                    // bottom of the 56.dp box, under the title.
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .wrapContentWidth(),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The alpha check tests the raw nullable value, so a non-null empty seller
                        // stays at alpha 1 but shows nothing.
                        styledText(
                            text = videoFeeds.product?.seller.orEmpty(),
                            fontSize = AppDimens.secondaryTextSize,
                            color = AppColors.textPrimary,
                            fontWeight = FontWeight.Normal,
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .alpha(if (videoFeeds.product?.seller != null) 1f else 0f),
                            softWrap = false,
                            maxLines = 1
                        )

                        // The fixed gaps stay in place even when a neighbouring text is hidden by
                        // alpha 0.
                        spacer(AppDimens.itemSpacing)

                        // The 1.dp top padding is applied after align(Bottom), shifting the price
                        // text within its own slot. Brand below uses the same padding.
                        styledText(
                            text = videoFeeds.product?.price.orEmpty(),
                            fontSize = AppDimens.primaryTextSize,
                            color = AppColors.priceText,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .align(Alignment.Bottom)
                                .padding(top = 1.dp)
                                .alpha(if (videoFeeds.product?.price != null) 1f else 0f),
                            softWrap = false,
                            maxLines = 1,
                            textDecoration = j_2.b()
                        )
                        spacer(AppDimens.itemSpacing)

                        styledText(
                            text = videoFeeds.product?.brand.orEmpty(),
                            fontSize = AppDimens.primaryTextSize,
                            color = AppColors.brandText,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .align(Alignment.Bottom)
                                .padding(top = 1.dp)
                                .alpha(if (videoFeeds.product?.brand != null) 1f else 0f),
                            softWrap = false,
                            maxLines = 1
                        )
                    }
                }

                // Placed last in the Box, so it is drawn over the column where they overlap. With
                // no link the label is an empty string, and no click handler is passed here, so
                // taps go to the row's clickable.
                styledButton(
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .align(Alignment.CenterEnd)
                        .padding(
                            horizontal = AppDimens.buttonPadding,
                            vertical = AppDimens.buttonPadding
                        ),
                    text = videoFeeds.product?.link?.label.orEmpty(),
                    viewHeight = AppDimens.buttonHeight
                )
            }
        }
    }
}
