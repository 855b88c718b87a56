/*
 * Renders the order confirmation screen as one top-aligned, centred column: an icon, a bold title,
 * a subtitle, the order id line and a "Continue Shopping" button. All displayed text comes from
 * the PlaceOrderModel, and an empty string stands in when the success message model or its title
 * or subtitle is null. The SharedViewModel is used three ways: it resets the cart count once an
 * order id exists, it supplies a unique id for the engagement event, and it adds shared parameters
 * to that event. Tapping the button closes the host container and then logs the engagement.
 */
package com.shop.checkout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ctaButtonBlack
import com.shop.common.ui.util.NetworkImageAtom
import com.shop.common.ui.util.CoponaText
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.painterResource
import com.selrofen.shop.copona.injector.generated.resources.ic_place_order
import com.selrofen.shop.copona.injector.generated.resources.Res

/**
 * The opt-in is needed because painterResource from the Compose resources library is marked
 * experimental.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
fun OrderSuccessCard(
    actions: Actions,
    placeOrderModel: PlaceOrderModel,
    sharedViewModel: SharedViewModel
) {

    Column(
        modifier = Modifier
            .padding(top = AppDimens.dp60)
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Once the order has an id, the cart count is reset to zero.
        if (placeOrderModel.orderId != null) {
            // This call sits in the composition body, so it runs again on every recomposition
            // while orderId is non-null; setting zero again leaves the count at zero.
            sharedViewModel.updateCartCount(0)
        }

        // The remote icon is used only when the URL is both non-null and non-empty; an empty
        // string, for example, falls through to the bundled ic_place_order drawable.
        if (placeOrderModel.iconUrl != null && !placeOrderModel.iconUrl.isNullOrEmpty()) {
            NetworkImageAtom(
                imageUrl = placeOrderModel.iconUrl,
                modifier = Modifier
                    .size(AppDimens.dp76),
                contentScale = ContentScale.Crop,
                contentDescription = "Order Success Image"
            )
        } else {
            // Passing Color.Unspecified as the tint keeps the drawable's own colours instead of
            // recolouring it with the current content colour.
            Icon(
                painter = painterResource(Res.drawable.ic_place_order),
                contentDescription = "drawable icons",
                Modifier
                    .size(AppDimens.dp76),
                tint = Color.Unspecified
            )
        }

        Spacer(Modifier.height(AppDimens.dp16))

        // The title and subtitle share the same wrap-content layout but differ in size and weight
        // (sp14 bold black against sp12 medium palette colour), which gives the two-level heading.
        CoponaText(
            text = placeOrderModel.orderSuccessMessageModel?.title ?: "",
            fontSize = AppDimens.sp14,
            textColor = Color.Black,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .wrapContentSize()
        )
        Spacer(Modifier.height(AppDimens.dp2))

        CoponaText(
            text = placeOrderModel.orderSuccessMessageModel?.subtitle ?: "",
            fontSize = AppDimens.sp12,
            textColor = AppColors.colorPalette27,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .wrapContentSize()
        )

        Spacer(Modifier.height(AppDimens.dp24))

        // The orderId is interpolated as-is after a fixed prefix; for example, an id of 1234 shows
        // "Order ID:# 1234".
        CoponaText(
            text = "Order ID:# ${placeOrderModel.orderId}",
            fontSize = AppDimens.sp14,
            textColor = AppColors.colorPalette27,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .wrapContentSize()
        )

        Spacer(Modifier.height(AppDimens.dp8))

        // The arguments are the page name, the action "click", the event name, an id from
        // generateUniqueId and the page name again; generateUniqueId is called each time this
        // block composes.
        TrackEngagementEvent(
            "order_confirmation_page",
            "click",
            "continue_shopping_clicked",
            sharedViewModel.generateUniqueId(),
            "order_confirmation_page"
        ) {

            // Shared parameters from the view model are attached inside the event scope before the
            // button is built.
            addSharedParams(sharedViewModel)
            ctaButtonBlack(
                Modifier
                    .padding(horizontal = AppDimens.dp60)
                    .fillMaxWidth()
                    .clickable {
                        // The container is closed with false before the engagement log fires, and
                        // both happen only on a click, never during composition.
                        actions.closeHostContainer(false)
                        triggerEngagementLog()
                    },
                "Continue Shopping",
                clipRadius = AppDimens.dp24
            )

        }

    }


}
