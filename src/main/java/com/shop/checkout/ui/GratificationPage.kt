/*
 * Shows the order confirmation screen. GratificationPage reads the placed order from the shared
 * view model and wraps GratificationContent in a Container. The content logs a page-view
 * impression, records the order id and overwrites the shared session id. It then draws a close
 * toolbar and, only when an order exists, the success card.
 */
package com.shop.checkout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.Container
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.common.ui.util.VerticalDivider

@Composable
fun GratificationPage(
    actions: Actions,
    sharedViewModel: SharedViewModel,
) {
    val placeOrderModel = sharedViewModel.placedOrder

    Container {
        GratificationContent(actions, placeOrderModel, sharedViewModel)
    }
}

@Composable
fun GratificationContent(
    actions: Actions,
    placeOrderModel: PlaceOrderModel?,
    sharedViewModel: SharedViewModel
) {
    TrackImpressionEvent(
        "order_confirmation_page",
        "page_viewed",
        sharedViewModel.generateUniqueId(),
        sharedViewModel.referralCode
    ) {
        addSharedParams(sharedViewModel)
        // The constant key means this block runs once when it enters composition, not on every
        // recomposition, so the order id is added, tracking is marked and the session id is set
        // only once.
        LaunchedEffect("logImpression") {
            // A null order or a null order id is logged as an empty string rather than being left
            // out.
            addParam("order_id", placeOrderModel?.orderId?.toString() ?: "")
            markTracked()
            // This changes shared state, so after it runs any reader of the view model sees this
            // page name as the session id.
            sharedViewModel.sessionId = "order_confirmation_page"
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ToolBar(
            actions = actions,
            navigationAction = NavigationAction.Close,
            menuActions = emptyList()
        )
        VerticalDivider(AppDimens.verticalSpacing)
        // With no placed order, only the toolbar and the divider are drawn.
        placeOrderModel?.let {
            OrderSuccessCard(actions = actions, placeOrderModel = it, sharedViewModel = sharedViewModel)
        }
    }
}
