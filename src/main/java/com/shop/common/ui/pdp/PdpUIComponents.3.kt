package com.shop.common.ui.pdp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.CtaData
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.networkImageAtom
import com.shop.common.ui.util.showCoponaText
import com.shop.common.ui.util.singleClickable
import org.jetbrains.compose.resources.painterResource

/**
 * Button that fires the COD flow and reports a "buy_now_clicked" event carrying the product, price
 * and size details.
 */
@Composable
internal fun BuyWithCodCTA(
    modifier: Modifier,
    buyWithCOD: CtaData?,
    selectedSize: String?,
    selectProductId: Long?,
    onBuyWithCodClick: () -> Unit,
    sharedViewModel: SharedViewModel,
) {
    // With no couponInfo, the screen name and product name both become empty strings rather than
    // null.
    val pdpModel = sharedViewModel.couponInfo
    val pdpBrandName = pdpModel?.brandName ?: ""

    TrackEngagementEvent(
        eventType = "product_page",
        eventName = "click",
        componentInfo = "buy_now_clicked",
        uniqueId = sharedViewModel.uniqueId,
        screenName = pdpBrandName,
    ) {
        // Product details attached to the click event
        addSharedParams(this, sharedViewModel)

        // A null id renders as the text "null" through the string template, while every other
        // parameter falls back to an empty string.
        addParam(
            parameters = this,
            key = "product_id",
            value = "$selectProductId"
        )
        // The product name is taken from brandName, the same value used as the screen name.
        addParam(
            parameters = this,
            key = "product_name",
            value = "${sharedViewModel.couponInfo?.brandName ?: ""}"
        )

        addParam(
            parameters = this,
            key = "product_mrp",
            value = "${sharedViewModel.couponInfo?.originalPrice ?: ""}"
        )
        addParam(
            parameters = this,
            key = "discount_price",
            value = "${sharedViewModel.couponInfo?.salePrice ?: ""}"
        )
        addParam(
            parameters = this,
            key = "discount_percentage",
            value = "${sharedViewModel.couponInfo?.salePercent ?: ""}"
        )
        // Left empty when no size has been chosen yet.
        addParam(
            parameters = this,
            key = "size_selected",
            value = "${selectedSize ?: ""}"
        )
        // The Row sits inside the tracking block, so `this` still refers to the event parameters
        // built above, and the click handler receives them.
        Row(
            modifier = modifier
                .clip(RoundedCornerShape(AppDimens.dp28))
                .background(AppColors.colorPalette22)
                .singleClickable(
                    onClick = buyWithCodClickAction(sharedViewModel, onBuyWithCodClick, this),
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Falls back to the fixed label when the CTA or its text is null.
            showCoponaText(
                text = buyWithCOD?.text ?: "Buy With COD",
                color = Color.White,
                fontSize = AppDimens.sp14,
                fontWeight = FontWeight.Bold
            )
            SpacerHorizontalAtom(AppDimens.dp4)
            // The remote icon is used only when both the icon and its description are present and
            // non-empty, since the description holds the image URL. Otherwise the bundled arrow is
            // drawn instead.
            if (buyWithCOD?.icon != null && !buyWithCOD.icon?.description.isNullOrEmpty()) {
                networkImageAtom(
                    imgUrl = buyWithCOD.icon?.description ?: "",
                    modifier = Modifier.size(AppDimens.dp16),
                    contentScale = ContentScale.Crop,
                    contentDescription = "drawable icons",
                    null
                )
            } else {
                // The bundled arrowR is shown rotated 180 degrees and tinted white to match the
                // COD button's label.
                Icon(
                    painter = painterResource(SharedResourceProvider.instance().arrowR),
                    contentDescription = "drawable icons",
                    modifier = Modifier
                        .padding(top = AppDimens.dp1)
                        .size(AppDimens.dp18)
                        .rotate(180F), tint = Color.White
                )
            }
        }
    }
}

/**
 * Same tracked parameters as BuyWithCodCTA but reported as "go_to_cart_clicked". It has a fixed
 * label, a black foreground and always uses the bundled arrow.
 */
@Composable
internal fun GoToCart(
    modifier: Modifier,
    selectedSize: String?,
    selectProductId: Long?,
    onGoToCartClick: () -> Unit,
    sharedViewModel: SharedViewModel,
) {
    val pdpModel = sharedViewModel.couponInfo
    val pdpBrandName = pdpModel?.brandName ?: ""
    TrackEngagementEvent(
        eventType = "product_page",
        eventName = "click",
        componentInfo = "go_to_cart_clicked",
        uniqueId = sharedViewModel.uniqueId,
        screenName = pdpBrandName,
    ) {
        // Product details attached to the click event
        addSharedParams(this, sharedViewModel)
        addParam(
            parameters = this,
            key = "product_id",
            value = "$selectProductId"
        )
        addParam(
            parameters = this,
            key = "product_name",
            value = "${sharedViewModel.couponInfo?.brandName ?: ""}"
        )

        addParam(
            parameters = this,
            key = "product_mrp",
            value = "${sharedViewModel.couponInfo?.originalPrice ?: ""}"
        )
        addParam(
            parameters = this,
            key = "discount_price",
            value = "${sharedViewModel.couponInfo?.salePrice ?: ""}"
        )
        addParam(
            parameters = this,
            key = "discount_percentage",
            value = "${sharedViewModel.couponInfo?.salePercent ?: ""}"
        )
        addParam(
            parameters = this,
            key = "size_selected",
            value = "${selectedSize ?: ""}"
        )
        // Here too the click handler receives the event parameters through `this`.
        Row(
            modifier = modifier
                .clip(RoundedCornerShape(AppDimens.dp28))
                .background(AppColors.colorPalette23)
                .singleClickable(
                    onClick = goToCartClick(sharedViewModel, onGoToCartClick, this),
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            showCoponaText(
                text = "Go To Cart",
                color = Color.Black,
                fontSize = AppDimens.sp14,
                fontWeight = FontWeight.SemiBold
            )
            SpacerHorizontalAtom(AppDimens.dp4)
            Icon(
                painter = painterResource(SharedResourceProvider.instance().arrowR),
                contentDescription = "drawable icons",
                modifier = Modifier
                    .padding(top = AppDimens.dp1)
                    .size(AppDimens.dp18)
                    .rotate(180F), tint = Color.Black
            )
        }
    }
}
