/*
 * Renders one video product card in a feed. VideoCardView records an impression event, then wraps
 * the whole card in an engagement event; inside it lays out a one-line title, a countdown row that
 * is always measured but shown only when a countdown exists, and the VideoCard. VideoCard stacks
 * layers in a Box: a thumbnail, the player, an animated pause icon, an optional top-left ribbon
 * and the footer. The pause icon's visibility is state owned by VideoCard, and only the player
 * callbacks and the footer's onPdpOpened change it.
 */
package com.shop.common.ui.feed.video

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.Actions
import com.shop.common.api.data.RibbonPosition
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.formatCountDown
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.productCard.ProductCardFooter
import com.shop.common.ui.feed.productCard.ProductCardUiModel
import com.shop.common.ui.ribbon.LeftRibbonByType
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SmallSpacer
import com.shop.common.ui.util.TextUtil
import com.shop.common.ui.util.UrlImage

/**
 * Draws the video area at full width and the fixed videoCardHeight over a translucent black
 * surface. The modifier parameter is applied only to VideoCardPlayer, aligned TopEnd, and not to
 * the Surface.
 */
@Composable
fun VideoCard(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    index: Int,
    productCardUiModel: ProductCardUiModel?,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {

    val dimens = AppDimens
    val videoCardModifier = Modifier
        .fillMaxWidth()
        .height(height = dimens.videoCardHeight)

    val backgroundcolor = Color.Black.copy(alpha = 0.1f)
    Surface(
        modifier = videoCardModifier,
        shape = RoundedCornerShape(dimens.cardCornerRadius),
        color = backgroundcolor
    ) {

        // The callbacks below are remembered, so each keeps the same lambda instance across
        // recompositions while still writing to this one state holder.
        var pauseButtonVisibility by remember { mutableStateOf(false) }
        // Hides the pause button when the video leaves the foreground
        val onVideoGoBackground = remember { { pauseButtonVisibility = false } }
        // Shows the pause button when the video comes to the foreground
        val onVideoGoForeground = remember { { pauseButtonVisibility = true } }

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // A null model or a missing thumbnail gives an empty URL, which is still passed to
            // UrlImage.
            val videoThumbnailUrl = productCardUiModel?.thumbnail?.url ?: ""

            // This is composed first in the Box, so it sits beneath the player. FillBounds
            // stretches it to the card's size and ignores its aspect ratio.
            UrlImage(
                imageUrl = videoThumbnailUrl,
                modifier = Modifier.background(backgroundcolor)
                    .fillMaxSize(),
                contentScale = ContentScale.FillBounds,
                contentDescription = ""
            )
            // The player gets the list state and its item index along with the two callbacks. In
            // this file, those callbacks are the only way the player changes
            // pauseButtonVisibility.
            VideoCardPlayer(
                sharedViewModel = sharedViewModel,
                modifier = modifier.align(Alignment.TopEnd),
                productCardUiModel = productCardUiModel,
                listState = listState,
                index = index,
                onVideoGoBackground = onVideoGoBackground,
                onVideoGoForeground = onVideoGoForeground,
            )

            // The icon enters by shrinking from 1.5x scale on a spring with damping 0.5, which is
            // below critical damping, so it overshoots before settling. It exits with a 150 ms
            // scale-out.
            AnimatedVisibility(
                modifier = Modifier.align(Alignment.Center),
                visible = pauseButtonVisibility,
                enter = scaleIn(animationSpec = spring(dampingRatio = 0.5f), initialScale = 1.5f),
                exit = scaleOut(animationSpec = tween(150))
            ) {
                videoCardIcon()
            }

            val ribbon = productCardUiModel?.ribbon
            ribbon?.let {
                // Only TOP_LEFT ribbons are drawn here; a ribbon in any other position is not
                // shown on this card.
                if (it.position == RibbonPosition.TOP_LEFT) {
                    LeftRibbonByType(
                        modifier = Modifier.padding(top = dimens.ribbonTopPadding)
                            .align(Alignment.TopStart),
                        ribbon = it
                    )
                }
            }
            // The footer gets a fixed context and action name. Opening the product page calls
            // onVideoGoBackground, which hides the pause icon the same way the player's background
            // signal does.
            ProductCardFooter(
                productCardUiModel = productCardUiModel,
                actions = actions,
                sharedViewModel = sharedViewModel,
                calledFromContext = "main_page",
                actionEvent = "video_card_clicked",
                onPdpOpened = remember { { onVideoGoBackground() } }
            )
        }
    }
}

/**
 * Outer card, whose whole column is clickable. It passes no modifier to VideoCard, so the player
 * gets the default Modifier.
 */
@Composable
fun VideoCardView(
    listState: LazyListState,
    index: Int,
    productCardUiModel: ProductCardUiModel?,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {
    val dimens = AppDimens
    // The title falls back from title to name to an empty string. The same value is used for both
    // tracking calls, the selected title and the displayed text.
    val title = productCardUiModel?.title ?: productCardUiModel?.name ?: ""
    // The impression reports previewVideo's URL, while the engagement block below reports video's
    // URL.
    TrackImpressionEvent(
        "main_page",
        "video_card_viewed",
        sharedViewModel.trackView,
        title,
        content = {
            addSharedParams(sharedViewModel)
            addParam("video_url", productCardUiModel?.previewVideo?.url)
            addParam("product_id", productCardUiModel?.productId?.toString())
            send()
        }
    )
    TrackEngagementEvent(
        "main_page",
        "click",
        "video_card_clicked",
        sharedViewModel.trackView,
        title
    ) {
        addSharedParams(sharedViewModel)
        addParam("video_url", productCardUiModel?.video?.url)
        // This sets the selected title before navigating, passes "0" when there is no product id,
        // and calls send() only after onProductClick returns.
        val onCardClick = {
            sharedViewModel.setSelectedTitle(title)
            val productId = productCardUiModel?.productId?.toString() ?: "0"
            actions.onProductClick.invoke(productId)
            send()
        }
        Column(
            modifier = Modifier.padding(horizontal = dimens.cardHorizontalPadding)
                .fillMaxSize().clickable {
                    onCardClick()
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is kept to one unwrapped line, and TextUtil also gets a maxChars of 34.
            TextUtil(
                text = title,
                fontSize = dimens.titleFontSize,
                textColor = AppColors.titleTextColor,
                fontWeight = FontWeight.Normal,
                modifier =
                Modifier.wrapContentHeight().wrapContentWidth().padding(
                    horizontal = dimens.textHorizontalPadding,
                    vertical = dimens.textVerticalPadding
                ),
                softWrap = false,
                maxLines = 1,
                maxChars = 34
            )

            // The timer row keeps its space but stays invisible when there is no countdown
            val height =
                productCardUiModel?.countdown?.let {
                    // With a countdown the row is ribbonTopPadding tall; without one it takes
                    // textHorizontalPadding.
                    dimens.ribbonTopPadding
                } ?: dimens.textHorizontalPadding

            // The alpha is 1 when a countdown exists and 0 otherwise, so the row still takes
            // layout space while hidden.
            val timerVisibility =
                productCardUiModel?.countdown?.let { 1f } ?: 0f
            // A null countdown becomes 0L, so formatCountDown always gets a value; that text is
            // then drawn at alpha 0.
            val timer = productCardUiModel?.countdown ?: 0L
            val formattedTime = timer.formatCountDown()
            TextUtil(
                text = formattedTime,
                fontSize = dimens.timerFontSize,
                textColor = AppColors.timerTextColor,
                fontWeight = FontWeight.Bold,
                modifier =
                Modifier.height(height = height).wrapContentWidth()
                    .padding(
                        horizontal = dimens.textHorizontalPadding,
                        vertical = dimens.textVerticalPadding
                    )
                    .alpha(alpha = timerVisibility),
                softWrap = false,
                maxLines = 1
            )
            // This fixed gap separates the text rows from the video area.
            SmallSpacer(spaceSize = dimens.spacerHeight)

            VideoCard(
                listState = listState,
                index = index,
                productCardUiModel = productCardUiModel,
                actions = actions,
                sharedViewModel = sharedViewModel
            )
        }
    }
}
