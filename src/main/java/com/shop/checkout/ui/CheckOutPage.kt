/*
 * Renders the place-order (checkout) screen in Compose and drives order placement through
 * CheckOutViewModel. CheckOutPage picks the data source. It uses a cached order summary on
 * SharedViewModel when one exists; otherwise it collects the view model's checkout data flow and
 * shows a loader, a retry screen or the content. CheckOutContent finds sections by their text key,
 * feeds the payment method, cart items and shipping details to the view model, and lays out one
 * card per section above a bottom bar. A click on the bar sets isPlacingOrder and calls
 * placeOrder. PlaceOrderCompose then reads placeOrderFlow and flips the shared MutableState flags
 * that CheckOutContent reacts to: success opens the gratification screen and failure shows the
 * error dialog.
 */
package com.shop.checkout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color.Companion.White
import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CheckOutModel
import com.shop.common.api.data.CouponSectionModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.data.PaymentMethodModel
import com.shop.common.api.data.PaymentMethods
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.ShippingDetailsModel
import com.shop.common.api.shared.SharedAnalyticsTracker
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.cart.CartBottom
import com.shop.common.ui.cart.CartBottomView
import com.shop.common.ui.cart.PaymentDetailsCard
import com.shop.common.ui.cart.PaymentMethodSelectionCard
import com.shop.common.ui.checkout.CheckoutItemsComposable
import com.shop.common.ui.checkout.ErrorDialog
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.common.Container
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.common.ui.util.VerticalDivider
import org.koin.compose.koinInject
import util.generateSessionId

@Composable
fun CheckOutContent(actions: Actions, sharedViewModel: SharedViewModel, checkOutViewModel: CheckOutViewModel, checkOutModel: CheckOutModel?, isBuyWithCod: Boolean, sharedAnalyticsViewModel: SharedAnalyticsTracker) {
    val listState = rememberLazyListState()
    // Sections form one mixed list keyed by text; the as? cast gives null when no section matches
    // or the type differs, and a null paymentDetailsModel removes the whole place-order bar
    // further down.
    val paymentDetailsModel= checkOutModel?.sections?.find { it.text == "paymentDetails" } as? PaymentDetailsModel
    val paymentMethodModel= checkOutModel?.sections?.find { it.text == "paymentMethod" } as? PaymentMethodModel
    // This runs on every recomposition, not once, so the view model keeps the latest payment
    // method section; the list sets it again when that section is composed.
    checkOutViewModel.setPaymentMethod(paymentMethodModel)
    // Remembered flags survive recomposition but reset when CheckOutContent leaves composition;
    // the three booleans below are shared with PlaceOrderCompose and the bottom bar.
    val expandedState = remember { mutableStateOf(false) }
    val isOrderPlacedSuccessfully = remember { mutableStateOf(false) }
    val isPlaceOrderCtaClicked = remember { mutableStateOf(false) }
    val showErrDialog = remember { mutableStateOf(false) }

    val cartItems = checkOutModel?.sections?.find { it.text == "cartItems" } as? CartItems
    checkOutViewModel.setCartItems(cartItems)

    // The effect is keyed on the success flag, so it restarts on every change; on true it
    // navigates and resets both flags, which relaunches it once with false and does nothing.
    LaunchedEffect(isOrderPlacedSuccessfully.value) {
        if (isOrderPlacedSuccessfully.value) {
            actions.openGratificationSingle()
            isOrderPlacedSuccessfully.value = false
            isPlaceOrderCtaClicked.value = false
        }
    }

    TrackImpressionEvent("review_order_page","page_viewed",
        sharedViewModel.generateUniqueId(), sharedViewModel.referralCode) {
        addSharedParams(sharedViewModel)
        addParam("product_variant_id",checkOutViewModel.productVariantIdsValue.toString())
        // The view model flag is cleared before markTracked, so later recompositions don't mark
        // the impression again while that flag stays false.
        LaunchedEffect(checkOutViewModel.shouldTrackImpression) {
            if (checkOutViewModel.shouldTrackImpression) {
                checkOutViewModel.shouldTrackImpression = false
                markTracked()
                sharedViewModel.sessionId = "review_order_page"
            }
        }
    }
        // This is written on every recomposition of this content.
        sharedViewModel.isRefreshing = true
    // The dialog shows only while the local flag is set and the view model has not recorded a
    // dismissal; each new place-order click resets errorDialogShown to false, so every failure can
    // show it again.
    if (showErrDialog.value && !checkOutViewModel.errorDialogShown.value) {
        val errorMessage = checkOutViewModel.placeOrderError.value
        ErrorDialog(
            errorMsg = errorMessage,
            setShowDialog = { showErrDialog.value = it },
            onCloseClick = {
                showErrDialog.value = false
                checkOutViewModel.errorDialogShown.value = true

                if (checkOutViewModel.placeOrderError.value.contains("Checkout failed. Please refresh the cart and try again.")) {
                    // Closing the dialog leaves the page only when the stored error text contains
                    // that exact refresh message.
                    actions.onBackPress()
                }
            }
        )
    }

    Column(Modifier.fillMaxSize().background(White)) {
        ToolBar(actions, "Place Order", navigationAction = NavigationAction.Back(sharedViewModel,"review_order_page"), emptyList())
        VerticalDivider()
        Box(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.fillMaxWidth().wrapContentHeight().background(White), listState) {
                // An empty list is used when the model is null, and a section whose text matches
                // no branch renders nothing.
                itemsIndexed(checkOutModel?.sections.orEmpty()) { _, type ->
                    when (type.text) {
                        "shippingDetails" -> {
                            (type as? ShippingDetailsModel)?.let { item ->
                                checkOutViewModel.setShippingDetails(item)
                                // The shipping details are pushed to the view model each time this
                                // item is composed, including after scrolling back to it.
                                ShippingDetailsCard(item,checkOutViewModel,sharedViewModel)
                            }
                        }
                        "paymentMethod" ->{
                            val paymentMethodData = type as? PaymentMethodModel
                            checkOutViewModel.setPaymentMethod(paymentMethodData)
                            paymentMethodData?.let {
                                PaymentMethodCard(it)
                            }
                        }
                        "couponSection" -> {
                            // The coupon card appears only when isBuyWithCod is true, and the
                            // payment methods selection below appears only when it is false.
                            if(isBuyWithCod) {
                                (type as? CouponSectionModel)?.let {item ->
                                    CouponSectionCard(item) { code ->
                                        checkOutViewModel.applyCouponCode(code)
                                    }
                                }
                            }
                        }
                        "paymentMethods" -> {
                            if(!isBuyWithCod) {
                                val item = type as? PaymentMethods
                                // selection changes are ignored here
                                PaymentMethodSelectionCard(item) {
                                }
                            }
                        }
                        "cartItems" -> {
                            val item = type as? CartItems
                            checkOutViewModel.setCartItems(item)
                            // The amount comes from the paymentDetails section found at the top,
                            // not from the cart items section, so it is null when that section is
                            // absent.
                            val amount = paymentDetailsModel?.payableAmount?.amount
                            CheckoutItemsComposable(
                                item,
                                isBuyWithCod,
                                amount,
                                { quantity, productVariantId ->
                                },
                                { productVariantId ->
                                },
                                expandedState,
                                sharedViewModel = sharedViewModel
                            )
                        }

                        "paymentDetails" -> {
                            val item = type as? PaymentDetailsModel
                            PaymentDetailsCard(item)
                        }
                        "checkoutBottom" -> {
                            CartBottom()
                        }
                    }
                }
            }
            // PlaceOrderCompose reads isPlacingOrder, which is state, so a click on the bar
            // recomposes it and it starts handling placeOrderFlow.
            paymentDetailsModel?.let {
                PlaceOrderCompose(checkOutViewModel,sharedViewModel,isOrderPlacedSuccessfully,isPlaceOrderCtaClicked,showErrDialog)
                TrackEngagementEvent("review_order_page",
                    "click",
                    "place_order_clicked",
                    sharedViewModel.generateUniqueId(),
                    "review_order_page") {
                    addSharedParams(sharedViewModel)
                    // Payable amount and savings label and amount come from the payment details
                    // section; any null value is passed on unchanged.
                    CartBottomView(it.payableAmount?.amount, it.totalSavings?.label, it.totalSavings?.amount,"Place Order",true,isPlaceOrderCtaClicked) {
                        // Clicks are ignored unless the form is valid. A click marks the CTA
                        // clicked, reopens error reporting, places the order (PlaceOrderCompose
                        // reads its result while it is pending) and logs the click.
                        if (checkOutViewModel.validateForm()) {
                            isPlaceOrderCtaClicked.value = true
                            checkOutViewModel.errorDialogShown.value = false
                            checkOutViewModel.isPlacingOrder.value = true
                            checkOutViewModel.placeOrder(sharedViewModel.hasMore)
                            triggerEngagementLog()
                        }
                    }
                }
            }
        }
    }
    // sessionStarted starts true, so the effect below logs page_session_start with session_id once
    // and then sets it false; sessionID stays the same across recompositions and is regenerated
    // only when this content re-enters composition.
    val sessionStarted = remember { mutableStateOf(true) }
    val sessionID= remember { generateSessionId() }

    TrackEngagementEvent("review_order_page",
        "Session",
        "page_session_start",
        sharedViewModel.generateUniqueId(),
        sharedViewModel.referralCode) {
        addSharedParams(sharedViewModel)
        LaunchedEffect(sessionStarted.value) {
            if (sessionStarted.value) {
                addParam("session_id",sessionID)
                triggerEngagementLog()
                sessionStarted.value = false
            }
        }
    }

}


@Composable
fun CheckOutPage(actions: Actions, sharedViewModel: SharedViewModel,isBuyWithCod:Boolean? = false) {
    val checkOutViewModel: CheckOutViewModel = koinInject()
    val sharedAnalyticsViewModel: SharedAnalyticsTracker = koinInject()

    // The constant key makes this run once per entry into composition, and it fetches only when no
    // cached order summary exists.
    LaunchedEffect("init") {
        if(sharedViewModel.orderSummary == null) {
            checkOutViewModel.getCheckOutData(sharedViewModel.hasMore)
        }
    }
    val checkOutModel = sharedViewModel.orderSummary
    // With a cached summary the flow is never collected, so the loader and error screens are
    // skipped.
    if(checkOutModel != null) {
        Container {
            CheckOutContent(actions, sharedViewModel,checkOutViewModel,checkOutModel,isBuyWithCod ?: false,sharedAnalyticsViewModel)
        }
    } else {
        val state by checkOutViewModel.checkoutDataFlow.collectAsState()
        // On error the retry screen calls getCheckOutData again with the same hasMore argument.
        when (state) {
            is Resource.LoadingResult -> {
                LoaderScreen()
            }

            is Resource.ErrorResult -> {
                ErrorScreen {
                    checkOutViewModel.getCheckOutData(sharedViewModel.hasMore)
                }
            }

            is Resource.SuccessResult -> {
                // This runs on each recomposition in the success state; success with null data
                // renders nothing.
                sharedViewModel.isInCartState.value = false
                (state as Resource.SuccessResult<CheckOutModel?>).data?.let {
                    Container {
                        CheckOutContent(actions, sharedViewModel,checkOutViewModel,it,isBuyWithCod ?: false,sharedAnalyticsViewModel)
                    }
                }
            }
        }
    }

}


@Composable
fun PlaceOrderCompose(checkOutViewModel: CheckOutViewModel, sharedViewModel: SharedViewModel, isOrderPlacedSuccessfully: MutableState<Boolean>, isPlaceOrderCtaClicked: MutableState<Boolean>, showErrDialog: MutableState<Boolean>) {
    // The cart count is used only for the cart_total parameter; a null value turns into the text
    // "null" through toString on the nullable result.
    val cartDetails = sharedViewModel.cartCountFlow.collectAsState()
    TrackEngagementEvent("review_order_page",
        "click",
        "place_order_clicked",
        sharedViewModel.generateUniqueId(),
        "review_order_page") {
        addSharedParams(sharedViewModel)
        addParam("cart_total", cartDetails.value?.count.toString())
        addParam("product_variant_id", checkOutViewModel.productVariantIdsValue.toString())
        addParam("quantity", checkOutViewModel.quantitiesValue.toString())
        addParam("mobile", checkOutViewModel.mobileNumber.value)
        addParam("name", checkOutViewModel.fullName.value)
        addParam("address_line_1", checkOutViewModel.address.value)
        addParam("address_line_2", checkOutViewModel.addressLine2.value)
        addParam("address_landmark", checkOutViewModel.landmark.value)
        addParam("pincode", checkOutViewModel.pinCode.value)
        addParam("city", checkOutViewModel.city.value)
        addParam("state", checkOutViewModel.state.value)
        // The flow is collected only while an order is pending. A loading result does nothing. An
        // error result clears the CTA and placing flags, opens the dialog and logs failure. A
        // success with non-null data stores the order, raises the success flag and logs success. A
        // success with null data changes no flag.
        if (checkOutViewModel.isPlacingOrder.value) {
            val placeOrderResult = checkOutViewModel.placeOrderFlow.collectAsState()
            when (placeOrderResult.value) {
                is Resource.LoadingResult -> {
                }

                is Resource.ErrorResult -> {
                    isPlaceOrderCtaClicked.value = false
                    // Clearing isPlacingOrder takes this branch out of composition, so each result
                    // is handled once per click rather than on every recomposition.
                    checkOutViewModel.isPlacingOrder.value = false
                    showErrDialog.value = true
                    addParam("result", "failure")
                    triggerEngagementLog()
                }

                is Resource.SuccessResult -> {
                    (placeOrderResult.value as Resource.SuccessResult<PlaceOrderModel?>).data?.let {
                        // The order is stored on SharedViewModel before the success flag is
                        // raised, and that flag makes CheckOutContent's effect open the
                        // gratification screen.
                        sharedViewModel.placedOrder = it
                        isOrderPlacedSuccessfully.value = true
                        checkOutViewModel.isPlacingOrder.value = false
                        addParam("result", "success")
                        triggerEngagementLog()
                    }
                }
            }
        }
    }

}
