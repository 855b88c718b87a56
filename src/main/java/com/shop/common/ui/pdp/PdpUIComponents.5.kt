package com.shop.common.ui.pdp

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.shop.common.api.data.BottomBar
import com.shop.common.api.data.Details
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.expandableContainer

@Composable
fun ManufacturerDetails(
    data: List<Details>,
    scrollState: ScrollState,
    productId: String?,
    sharedViewModel: SharedViewModel,
    expandedState: MutableState<Boolean>
) {
    ManufacturerDetailsContainer(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .verticalScroll(scrollState),
        productId = productId,
        sharedViewModel = sharedViewModel,
        expandedState = expandedState,
        content = { _ ->
            Column(
                modifier = Modifier.run {
                    padding(
                        start = AppDimens.spacing.dp16,
                        end = AppDimens.spacing.dp16
                    )
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Empty data leaves an empty column under the header.
                data.forEach {
                    manufacturerDetail(it)
                }
            }
        }
    )
}

@Composable
fun ManufacturerDetailsContainer(
    modifier: Modifier,
    productId: String?,
    sharedViewModel: SharedViewModel,
    expandedState: MutableState<Boolean>,
    content: @Composable (Boolean) -> Unit
) {
    val couponInfo = sharedViewModel.couponInfo
    TrackEngagementEvent(
        screen = "product_page",
        component = "click",
        action = "accordion_clicked",
        uuid = sharedViewModel.uniqueId,
        productId = couponInfo?.brandName ?: ""
    ) {
        addSharedParams(sharedViewModel)
        addParam("product_id", productId)
        // Matches the container title below, so both strings change together.
        addParam("detail_viewed", "Manufacturer Details")

        // Expanded state is owned by the caller, so it outlives this composable.
        expandableContainer(
            modifier,
            "Manufacturer Details",
            AppDimens.spacing.dp56,
            true,
            expandedState = expandedState,
            provideContent = { expanded -> content(expanded) },
            // Kept per tracking scope so toggles report to the current event scope
            onToggle = remember(this) { onToggle(this) }
        )
    }
}

@Composable
fun RowScope.PDPBottomCTAs(
    selectedSize: String?,
    selectProductId: Long?,
    bottomBar: BottomBar?,
    sharedViewModel: SharedViewModel,
    isVariantIdPresentInCart: MutableState<Boolean>,
    onAddToCartClick: () -> Unit,
    onBuyWithCodClick: () -> Unit,
    onGoToCartClick: () -> Unit
) {

    // Reading .value here recomposes the bar when the flag flips, swapping add-to-cart for
    // go-to-cart in the same 45% slot.
    if (isVariantIdPresentInCart.value) {
        goToCart(
            modifier = Modifier
                .weight(0.45f)
                .height(AppDimens.spacing.dp42)
                .border(1.dp, Color.Companion.j())
                .padding(horizontal = AppDimens.spacing.dp2, vertical = AppDimens.spacing.dp2),
            selectedSize, selectProductId, onGoToCartClick, sharedViewModel
        )
    } else {
        addToCartCta(
            modifier = Modifier
                .weight(0.45f)
                .height(AppDimens.spacing.dp42)
                .border(1.dp, Color.Companion.j())
                .padding(horizontal = AppDimens.spacing.dp2, vertical = AppDimens.spacing.dp2),
            bottomBar?.addToCart, selectedSize, selectProductId, onAddToCartClick, sharedViewModel
        )
    }

    // Weights 0.45 and 0.55 sum to 1, so with no other weighted children the buy-now CTA takes 55%
    // of the row's width and the left CTA 45%.
    buyNowCta(
        modifier = Modifier
            .weight(0.55f)
            .height(AppDimens.spacing.dp42)
            .border(1.dp, Color.Companion.j())
            .padding(horizontal = AppDimens.spacing.dp2, vertical = AppDimens.spacing.dp2),
        bottomBar?.buyNowCta, selectedSize, selectProductId, onBuyWithCodClick, sharedViewModel
    )
}
