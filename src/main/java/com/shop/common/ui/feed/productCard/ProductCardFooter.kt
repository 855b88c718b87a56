/*
 * Draws the bottom part of a product card: a brand line above a fixed-height black bar that holds
 * the product name, a price row and a call-to-action button. Every value comes from a nullable
 * ProductCardUiModel, with empty-string fallbacks, so a null model still lays out the full footer.
 * The button sits inside a TrackEngagementEvent block, whose scope receives the tracking
 * parameters. On a click, the PDP URL is stored in SharedViewModel, the caller's callback runs,
 * the product page is opened, and the engagement log is triggered.
 */
package com.shop.common.ui.feed.productCard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

import com.shop.common.api.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.TextWidget
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.primaryButton
import com.shop.common.ui.util.spacer
import com.shop.common.ui.util.styledText

/**
 * calledFromContext and actionEvent are only forwarded to TrackEngagementEvent. onPdpOpened
 * defaults to a no-op and runs on each button click, after the PDP URL is stored and before
 * actions.openPdp.
 */
@Composable
internal fun ProductCardFooter(
    productCardUiModel: ProductCardUiModel?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    calledFromContext: String,
    actionEvent: String,
    onPdpOpened: () -> Unit = {},
) {
    // Arrangement.Bottom with fillMaxHeight pushes the brand line and the bar to the bottom of
    // whatever height the card gives this column.
    Column(
        modifier = Modifier.fillMaxHeight().wrapContentWidth(),
        verticalArrangement = Arrangement.Bottom,
    ) {
        // Missing values are hidden with alpha so that their slots keep their size.
        TextWidget(
            modifier =
                Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .alpha(if (productCardUiModel?.brandName != null) 1f else 0f)
                    .padding(AppDimens.brandNamePadding),
            text = productCardUiModel?.brandName ?: "",
        )
        // The text column and the button are both direct children of this Box. They are placed by
        // CenterStart and CenterEnd alignment rather than by a Row, so the fixed productNameWidth
        // bounds the text side.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(AppDimens.footerHeight)
                    .background(color = Color.Black)
                    .padding(horizontal = AppDimens.mediumPadding, vertical = AppDimens.smallPadding),
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxHeight()
                        .wrapContentWidth()
                        .align(Alignment.CenterStart)
                        .padding(vertical = AppDimens.mediumPadding),
            ) {
                // The name falls back from name to fallbackName to "". For example, name = null
                // and fallbackName = "Sneaker" shows "Sneaker". Unlike the other fields it has no
                // alpha, so a missing name leaves an empty but visible line, cut to one line and
                // at most 32 characters.
                styledText(
                    text = productCardUiModel?.name ?: productCardUiModel?.fallbackName ?: "",
                    size = AppDimens.bodyTextSize,
                    color = AppColors.productNameColor,
                    fontWeight = FontWeight.Bold,
                    modifier =
                        Modifier
                            .wrapContentHeight()
                            .width(AppDimens.productNameWidth),
                    softWrap = false,
                    maxLines = 1,
                    maxLength = 32,
                )
                Row(
                    modifier =
                        Modifier
                            .fillMaxHeight()
                            .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Visibility checks for null only, so a non-null empty price string keeps
                    // alpha 1 and simply renders nothing.
                    styledText(
                        text = productCardUiModel?.price ?: "",
                        size = AppDimens.priceTextSize,
                        color = Color.White,
                        fontWeight = FontWeight.Normal,
                        modifier =
                            Modifier
                                .wrapContentSize()
                                .alpha(if (productCardUiModel?.price != null) 1f else 0f),
                    )
                    // The spacers are always laid out, so the discount and description keep the
                    // same positions whether or not the values before them are hidden.
                    spacer(AppDimens.priceSpacing)
                    // The discount is struck through and aligned to the row's bottom, while the
                    // larger price text is centered vertically.
                    styledText(
                        text = productCardUiModel?.discount ?: "",
                        size = AppDimens.bodyTextSize,
                        color = AppColors.discountColor,
                        fontWeight = FontWeight.Medium,
                        modifier =
                            Modifier
                                .wrapContentSize()
                                .align(Alignment.Bottom)
                                .alpha(if (productCardUiModel?.discount != null) 1f else 0f),
                        textDecoration = TextDecoration.LineThrough,
                    )
                    spacer(AppDimens.priceSpacing)
                    styledText(
                        text = productCardUiModel?.description ?: "",
                        size = AppDimens.bodyTextSize,
                        color = AppColors.descriptionColor,
                        fontWeight = FontWeight.Bold,
                        modifier =
                            Modifier
                                .wrapContentSize()
                                .align(Alignment.Bottom)
                                .alpha(if (productCardUiModel?.description != null) 1f else 0f),
                    )
                }
            }
            // The event is built with the fixed type "click", plus the tracking id and screen name
            // read from sharedViewModel at composition time.
            TrackEngagementEvent(
                calledFromContext,
                "click",
                actionEvent,
                sharedViewModel.getTrackingId(),
                sharedViewModel.getScreenName(),
            ) {
                addSharedParams(sharedViewModel)
                // A null model or productId is logged as "" rather than omitted.
                addParam("product_id", productCardUiModel?.productId?.toString() ?: "")
                // Unlike product_id, cta_text is passed through without a fallback, so it can be
                // null.
                addParam("cta_text", productCardUiModel?.cta?.text)
                // Inside onClick, setPdpUrl runs before onPdpOpened and openPdp, so anything they
                // read from sharedViewModel sees the new URL. That URL is collection.url, else
                // fallbackUrl, and may be null. url_destination and type are added before
                // triggerEngagementLog is called.
                primaryButton(
                    modifier =
                        Modifier
                            .wrapContentSize()
                            .align(Alignment.CenterEnd)
                            .padding(horizontal = AppDimens.smallPadding, vertical = AppDimens.smallPadding)
                            .clickable(
                                onClick = {
                                    sharedViewModel.setPdpUrl(productCardUiModel?.collection?.url ?: productCardUiModel?.fallbackUrl)
                                    onPdpOpened()
                                    actions.openPdp(productCardUiModel?.productId?.toString() ?: "", productCardUiModel?.cta?.url ?: "")
                                    addParam("url_destination", productCardUiModel?.cta?.url ?: "")
                                    addParam("type", "cta")
                                    triggerEngagementLog()
                                },
                            ),
                    text = productCardUiModel?.cta?.text ?: "",
                    height = AppDimens.buttonHeight,
                )
            }
        }
    }
}
