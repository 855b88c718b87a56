package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.analytics5.ExtrasProvider
import app.analytics6.ProductAnalyticsData
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import event.EventData

/**
 * A product tile of a product list: the product's media with a wishlist heart over it, then the
 * discounted price, the struck original price and the discount. A tap is tracked as
 * "product_tile" / "tile_clicked" and opens the product; the heart adds the product to the
 * wishlist or takes it out.
 */
@Composable
fun ProductView(
    modifier: Modifier,
    viewData: ProductViewData,
    analyticsData: ExtrasProvider?
) {
    val eventListener = LocalEventListenerCL.current
    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current
    val isLiked = remember(viewData.id) { mutableStateOf(false) }
    TrackEngagementEvent(
        context = "product_tile",
        eventType = "click",
        action = "tile_clicked",
        clickEventScope = {
            eventListener(EventData(ViewEvent.ProductTileClick(viewData, null)))
        }
    ) {
        val engagementScope = this
        Column(
            modifier = modifier
                .background(Color.White)
                .rippleFreeClickable {
                    buzzAnalyticsLogger?.trackEngagementWithExtras(engagementScope, analyticsData)
                },
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .fillMaxWidth()
                    .aspectRatio(.85f)
            ) {
                viewData.displayMedia?.let { media ->
                    MediaViewKMP(Modifier.fillMaxSize(), media, null, null)
                }
                LikeButton(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp),
                    isLiked = isLiked
                ) { liked ->
                    isLiked.value = liked
                    ProductLikeEventSender(
                        eventListener,
                        viewData,
                        analyticsData as? ProductAnalyticsData,
                        liked
                    ).send()
                }
            }
            ProductPriceRow(viewData)
        }
    }
}

@Composable
private fun ProductPriceRow(viewData: ProductViewData) {
    val style = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = BuzzTypography.fontFamily
    )
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        viewData.discountedPrice?.let {
            Text(text = it, style = style.copy(color = Color.Black))
        }
        viewData.originalPrice?.let {
            Text(
                text = it,
                style = style.copy(
                    color = Color.Black.copy(alpha = .4f),
                    textDecoration = TextDecoration.LineThrough
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        viewData.discount?.let {
            Text(
                text = it,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0xFFF93D66))
                    .padding(horizontal = 2.dp),
                style = style.copy(color = Color.White),
                maxLines = 1
            )
        }
    }
}

/**
 * Keyed only on viewData, so a new modifier or analyticsData alone keeps the lambda built earlier.
 */
@Composable
fun rememberProductView(
    modifier: Modifier,
    viewData: ProductViewData,
    analyticsData: ExtrasProvider?
): @Composable () -> Unit = remember(viewData) { { ProductView(modifier, viewData, analyticsData) } }
