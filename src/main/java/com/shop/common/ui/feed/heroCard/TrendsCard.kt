/*
 * Draws a full-width hero card for a trend: a cropped image or GIF background, an optional ribbon,
 * and a footer with the title, the name and a call-to-action button. TrendCardView wraps the whole
 * card in an engagement tracker and emits an impression tracker inside it, and TrendCardFooter
 * wraps its button in a second engagement tracker. Both click paths call actions.openPdp with the
 * model's id and then call triggerEngagementLog from inside their own tracker's scope. The card
 * click also stores the trend name on the shared view model first. A null model still renders,
 * with empty texts and an empty URL.
 */
package com.shop.common.ui.feed.heroCard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.shop.common.api.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.ribbon.LeftRibbonByType
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ShopButton
import com.shop.common.ui.util.ShopImage
import com.shop.common.ui.util.ShopImageWithFallback
import com.shop.common.ui.util.StyledText

/**
 * Footer bar, 56 dp tall, with a text column on the start side and the call-to-action button on
 * the end side.
 */
@Composable
fun TrendCardFooter(
    actions: Actions,
    trendCardUiModel: TrendCardUiModel?,
    sharedViewModel: SharedViewModel
) {

    // The empty clickable makes this Box consume taps in the footer, so taps beside the button do
    // not reach the card's own clickable on the Surface.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp) // Footer height
            .background(AppColors.surface)
            .padding(
                horizontal = AppDimens.horizontal,
                vertical = AppDimens.vertical
            )
            .clickable(onClick = {
                // DO Nothing
            })
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .wrapContentWidth()
                .align(Alignment.CenterStart)
                .padding(
                    horizontal = AppDimens.vertical,
                    vertical = AppDimens.horizontal
                )
        ) {
            // The title is kept to one unwrapped line with StyledText's maxLength of 32, and a
            // missing title shows as empty text.
            StyledText(
                text = trendCardUiModel?.title ?: "",
                fontSize = AppDimens.secondary,
                color = AppColors.onSurface,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .wrapContentHeight()
                    .width(AppDimens.width),
                softWrap = false,
                maxLines = 1,
                maxLength = 32
            )
            // Uses fallbackName when name is null or empty, then uppercases the result; for
            // example, name "" and fallbackName "Summer" gives "SUMMER", and if both are null the
            // text is "".
            StyledText(
                text = (if (trendCardUiModel?.name.isNullOrEmpty()) trendCardUiModel?.fallbackName ?: "" else trendCardUiModel?.name ?: "").uppercase(),
                fontSize = AppDimens.tertiary,
                color = AppColors.onSurface,
                fontWeight = FontWeight.Bold, // Bold text
                modifier = Modifier
                    .wrapContentHeight()
                    .width(AppDimens.width),
                softWrap = false,
                maxLines = 1,
                maxLength = 32
            )
        }

        // Call to Action Button
        TrackEngagementEvent(
            "main_page",
            "click",
            "just_launched_clicked",
            sharedViewModel.screenName,
            "main_page"
        ) {
            // The event name matches the one on the card, so the "type" value "cta" here, against
            // "card" there, is what tells button clicks from card clicks in the log.
            addSharedParams(sharedViewModel)
            addParam("trend_name", trendCardUiModel?.name)
            addParam("type", "cta")
            addParam("url_destination", trendCardUiModel?.videoMedia?.url ?: "")
            // A null model or null id makes id.toString() yield the text "null".
            // triggerEngagementLog runs after openPdp, inside this button's tracker.
            ShopButton(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .align(Alignment.CenterEnd)
                    .clickable(onClick = {
                        actions.openPdp(trendCardUiModel?.id.toString())
                        triggerEngagementLog()
                    }),
                text = trendCardUiModel?.callToAction?.label ?: "",
                AppDimens.buttonSize
            )
        }

    }
}

/**
 * Full card, 522 dp tall. Unlike the footer, which passes "main_page", this tracker takes the
 * trend name as its last argument.
 */
@Composable
fun TrendCardView(
    actions: Actions,
    trendCardUiModel: TrendCardUiModel?,
    sharedViewModel: SharedViewModel,
) {

    TrackEngagementEvent(
        "main_page",
        "click",
        "just_launched_clicked",
        sharedViewModel.screenName,
        trendCardUiModel?.name
    ) {
        // These are the same parameters as on the button except for "type", which is "card" here.
        addSharedParams(sharedViewModel)
        addParam("trend_name", trendCardUiModel?.name)
        addParam("type", "card")
        addParam("url_destination", trendCardUiModel?.videoMedia?.url ?: "")

        // Trend Card with CTA and Footer
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(522.dp) // Card height
                .clickable(onClick = {
                    sharedViewModel.setTrendName(trendCardUiModel?.name)
                    actions.openPdp(trendCardUiModel?.id.toString())
                    triggerEngagementLog()
                }),
            shape = RoundedCornerShape(0.dp),
        ) {
            // The impression event carries the same parameters without "type". markTracked is
            // called last, after every parameter has been added.
            TrackImpressionEvent(
                "main_page",
                "just_launched_viewed",
                sharedViewModel.screenName,
                trendCardUiModel?.name
            ) {
                addSharedParams(sharedViewModel)
                addParam("trend_name", trendCardUiModel?.name)
                addParam("url_destination", trendCardUiModel?.videoMedia?.url ?: "")
                markTracked()
            }

            // Background Image or GIF
            Box(
                contentAlignment = Alignment.BottomCenter
            ) {
                // The media type is compared to "GIF" without regard to case, so "gif" takes the
                // ShopImage branch. A null type or null model compares as not equal and falls to
                // ShopImageWithFallback.
                if (trendCardUiModel?.videoMedia?.type.equals("GIF", ignoreCase = true)) {
                    // Load GIF
                    ShopImage(
                        data = trendCardUiModel?.videoMedia?.url ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        contentScale = ContentScale.Crop,
                        contentDescription = "",
                    )
                } else {
                    // Load Image
                    ShopImageWithFallback(
                        data = trendCardUiModel?.videoMedia?.url ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        contentScale = ContentScale.Crop,
                        contentDescription = "",
                    )
                }

                // Ribbon
                trendCardUiModel?.ribbon?.let {
                    // The ribbon is drawn only when both the model and its ribbon are non-null,
                    // pinned to the top-start corner below the top padding.
                    LeftRibbonByType(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(top = AppDimens.top),
                        ribbon = it
                    )
                }


                // The footer is placed last in the Box, so it draws over the image, and the Box's
                // BottomCenter alignment puts it at the card's bottom edge.
                TrendCardFooter(actions, trendCardUiModel, sharedViewModel)
            }
        }
    }
}
