/*
 * Renders one feed product card: a tappable header above a fixed-height card that shows an image,
 * an optional top-left ribbon and a footer. ProductCardView lays out the header and then delegates
 * to ProductCard, passing the same model, actions, shared view model and context string down. Each
 * tracked region wraps its content in an impression or engagement block keyed by the context, an
 * event name, the current page id and a title that falls back from the collection title to the
 * headline. Inside each block, parameters are added in its scope, and click handlers record the
 * last clicked title, navigate, add click parameters and then trigger the engagement log.
 */
package com.shop.common.ui.feed.productCard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.shop.common.api.Actions
import com.shop.common.api.data.RibbonPosition
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.CardHeader
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.ribbon.LeftRibbonByType
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ImageUtil
import com.shop.common.ui.util.SpacerAtom

/**
 * The default modifier applies the outer padding and fills the size. The Column then adds the
 * inner padding on top of it, so a caller-supplied modifier still gets the inner padding. A null
 * model renders a header with a null title and subtitle.
 */
@Composable
fun ProductCardView(
    modifier: Modifier = Modifier
        .padding(horizontal = AppDimens.outerPadding())
        .fillMaxSize(),
    productCardUiModel: ProductCardUiModel?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    calledFromContext: String
) {
    Column(
        modifier = modifier.padding(horizontal = AppDimens.innerPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // The title resolves to the headline when the collection or its title is null, for example
        // a model with no collection but the headline "Summer".
        TrackEngagementEvent(calledFromContext,
            "click",
            "trend_headline_clicked",
            sharedViewModel.currentPageId(),
            productCardUiModel?.collection?.title
                ?: productCardUiModel?.headline
        ) {
            // Shared view model parameters are added in the block's scope before the header is
            // composed.
            addSharedParams(sharedViewModel)
            CardHeader(
                productCardUiModel?.collection?.title
                    ?: productCardUiModel?.headline,
                productCardUiModel?.collection?.subtitle,
                onClick = {
                    productCardUiModel?.collection?.id?.let {
                        // When the collection id is null, the click does nothing: no title is
                        // recorded, no navigation happens and no parameters are logged.
                        sharedViewModel.setLastClickedTitle(
                            productCardUiModel.collection?.title
                                ?: productCardUiModel.headline
                        )
                        // The product detail screen is opened with the collection id converted to
                        // a string.
                        actions.openPdp(it.toString())
                        // A missing product id becomes an empty string, so the key is still added.
                        addParam(
                            "product_id",
                            productCardUiModel.productId?.toString() ?: ""
                        )
                        addParam("collection_id", it.toString())
                        addParam(
                            "url_destination",
                            productCardUiModel.callToAction?.url ?: ""
                        )
                        addParam(
                            "url_destination",
                            productCardUiModel.callToAction?.url ?: ""
                        )
                        addParam(
                            "trend_name",
                            productCardUiModel.collection?.title
                                ?: productCardUiModel.headline
                        )
                        // The log is triggered last, after every parameter for this click has been
                        // added.
                        triggerEngagementLog()
                    }

                }
            )
        }
        SpacerAtom(AppDimens.headerSpacing())
        // The card fills the width and takes its height from AppDimens.productCardHeight.
        ProductCard(
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.productCardHeight()),
            productCardUiModel = productCardUiModel,
            actions = actions,
            sharedViewModel = sharedViewModel,
            calledFromContext = calledFromContext
        )

    }
}

/**
 * The card is wrapped in a rounded Card. An impression block sits beside a Box that stacks the
 * clickable image, an optional ribbon and the footer.
 */
@Composable
fun ProductCard(
    modifier: Modifier,
    productCardUiModel: ProductCardUiModel?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    calledFromContext: String
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(AppDimens.cardCornerRadius()),
    ) {
        // The impression block adds the shared parameters and the product id, then calls
        // markTracked after those parameters.
        TrackImpressionEvent(
            calledFromContext,
            "product_card_viewed",
            sharedViewModel.currentPageId(),
            productCardUiModel?.collection?.title
                ?: productCardUiModel?.headline
        ) {
            addSharedParams(sharedViewModel)
            addParam("product_id", productCardUiModel?.productId?.toString() ?: "")
            markTracked()
        }
        // BottomCenter alignment places the footer at the bottom of the image, while the ribbon
        // overrides this with its own TopStart alignment.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.BottomCenter
        ) {
            // The image click is tracked under the same page id and title fallback as the
            // impression, and calledFromContext is also added as background_context.
            TrackEngagementEvent(calledFromContext,
                "click",
                "product_card_clicked", sharedViewModel.currentPageId(),
                productCardUiModel?.collection?.title
                    ?: productCardUiModel?.headline
            ) {
                addSharedParams(sharedViewModel)
                addParam("background_context", calledFromContext)
                addParam("product_id", productCardUiModel?.productId?.toString() ?: "")
                // The image URL becomes an empty string when the video or its imageUrl is null.
                // The gray background shows behind the cropped image.
                ImageUtil(
                    productCardUiModel?.video?.imageUrl ?: "",
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(Color.Gray)
                        .clickable {
                            // The title is recorded before opening the web view, using the same
                            // collection-title-then-headline fallback as the header.
                            sharedViewModel.setLastClickedTitle(
                                productCardUiModel?.collection?.title
                                    ?: productCardUiModel?.headline
                            )
                            // The web view receives the call-to-action URL, or an empty string
                            // when the URL or the call to action is null.
                            actions.openWebView(
                                productCardUiModel?.callToAction?.url ?: ""
                            )
                            addParam(
                                "url_destination",
                                productCardUiModel?.callToAction?.url ?: ""
                            )
                            // The "card" type is added to this click's parameters before the log
                            // is triggered.
                            addParam("type", "card")
                            triggerEngagementLog()
                        },
                    ContentScale.Crop,
                    "",
                    null
                )
            }

            val ribbon = productCardUiModel?.ribbon

            ribbon?.let {
                // Only TOP_LEFT ribbons are drawn here; a ribbon with any other position renders
                // nothing in this Box.
                if (it.position == RibbonPosition.TOP_LEFT) {
                    LeftRibbonByType(
                        modifier = Modifier
                            .padding(top = AppDimens.innerPadding())
                            .align(Alignment.TopStart),
                        ribbon = it
                    )
                }
            }
            // The footer gets actionEvent "product_card_clicked", the same event name the image
            // engagement block uses.
            ProductCardFooter(
                productCardUiModel = productCardUiModel,
                actions = actions,
                sharedViewModel = sharedViewModel,
                calledFromContext = calledFromContext,
                actionEvent = "product_card_clicked"
            )
        }
    }
}
