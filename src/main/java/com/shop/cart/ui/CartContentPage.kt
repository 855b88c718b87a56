/*
 * Renders the shopping bag screen in Compose: it loads the cart through CartViewModel and shows a
 * loader, a retryable error or the cart content, then hands checkout off to CheckOutViewModel.
 * CartContent shows either an empty-bag view or a lazy list of cart sections, with a checkout bar
 * built from the "paymentDetails" section; both are updated whenever CartViewModel publishes a
 * summary. Checkout is a chain over shared state. A click either opens the removal sheet, when
 * selectedCount is positive, or asks for login. A true refreshSignal then requests checkout data
 * and sets isCheckoutFlowInitiated. CheckoutUiState turns a successful result into isLoading and
 * isReviewRequired, and an effect in CartContent then opens checkout or refetches the cart before
 * clearing both flags.
 */
package com.shop.cart.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.shop.cart.viewModel.CartViewModel
import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CartModel
import com.shop.common.api.data.CheckOutModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.shared.SharedAnalyticsTracker
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.cart.CartBottomView
import com.shop.common.ui.cart.OutStockCartItemComposable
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
import com.shop.common.ui.util.ctaButtonBlack
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.CoponaText
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import util.generateSessionId

/**
 * Entry Point For Shopping Bag Page
 * Default Cart Page
 */
@Composable
fun CartContentPage(
    action: Actions,
    sharedViewModel: SharedViewModel
) {
    val viewModel: CartViewModel = koinInject()
    val checkOutViewModel: CheckOutViewModel = koinInject()
    val sharedAnalyticsViewModel: SharedAnalyticsTracker = koinInject()
    // Stays true from the moment this page requests checkout data until CartContent has handled
    // the result. It is created here, not in CartContent, so that it outlives CartContent, which
    // is composed only while uiState is a success.
    val isCheckoutFlowInitiated = remember { mutableStateOf(false) }

    TrackImpressionEvent(
        "shopping_bag_page",
        "page_viewed",
        sharedViewModel.generateUniqueId(),
        sharedViewModel.referralCode
    ) {
        addSharedParams(sharedViewModel)
        // Runs again whenever isFresh changes, logging an impression and refetching the cart
        // each time; on first entry it runs alongside the "init" effect below.
        LaunchedEffect(viewModel.isFresh) {
            markTracked()
            viewModel.fetchCartData()
        }
    }

    // The constant key makes this fetch run once each time the page enters composition, not on
    // recomposition.
    LaunchedEffect("init") {
        viewModel.fetchCartData()
    }

    // Unified UiState handling
    val uiState by viewModel.uiState.collectAsState()
    // Loading and error each replace the whole page, so any state remembered inside CartContent is
    // lost whenever it leaves the success branch.
    when (uiState) {
        is Resource.LoadingResult -> {
            LoaderScreen()
        }

        is Resource.ErrorResult -> {
            ErrorScreen { viewModel.fetchCartData() }
        }

        is Resource.SuccessResult -> {
            (uiState as Resource.SuccessResult<CartModel?>).data?.let { cartModel ->
                Container {
                    // Reached only for non-null data; a success that carries null data renders
                    // nothing here.
                    CartContent(
                        viewModel, action, sharedViewModel,
                        cartModel, checkOutViewModel, isCheckoutFlowInitiated,
                        sharedAnalyticsViewModel
                    )
                }
            }
        }

        else -> {}
    }

    // Composed whatever the cart state is, so checkout results and the checkout error screen are
    // handled even while the cart is loading or has failed.
    CheckoutUiState(checkOutViewModel, sharedViewModel, isCheckoutFlowInitiated)
}

/**
 * Entry Point For Shopping Bag Page
 * Refresh the Cart Page
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CartContent(
    viewModel: CartViewModel,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    cartModel: CartModel?,
    checkOutViewModel: CheckOutViewModel,
    isCheckoutFlowInitiated: MutableState<Boolean>,
    sharedAnalyticsViewModel: SharedAnalyticsTracker
) {
    // Remembered list state keeps the scroll position of the cart list across recompositions.
    val state = rememberLazyListState()
    val cartItemsList = cartModel?.sections?.firstOrNull { it.type == "paymentDetails" }
    // eventState is written during composition from the first cart model; the summary block below
    // may overwrite it in the same pass, so the summary's payment details take precedence.
    if (cartItemsList is PaymentDetailsModel) viewModel.eventState.value = cartItemsList
    // A null value here hides the checkout bar entirely.
    val value = viewModel.eventState.collectAsState().value
    // Remembered without a key, so later cartModel arguments are ignored; updates reach the list
    // only through summaryState and the isFresh effect.
    val cartModelProvider = remember { mutableStateOf(cartModel) }
    // Scope tied to CartContent's composition; it runs sheet show and hide, item removal and the
    // refreshSignal collection, and all of these are cancelled when CartContent leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // True only between a checkout click that triggered the login check and the first true
    // refreshSignal that resumes checkout.
    val isUserLoginAttempted = remember { mutableStateOf(false) }
    // The removal sheet starts hidden and is shown only from the checkout click.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    // Computed once from the first cartModel. A missing section, a section that is not CartItems,
    // or a null or empty list all count as empty. After that, only IndexedItemContent can change it.
    val isCartEmpty = remember {
        val cartSafeList = cartModel?.sections?.firstOrNull { it.type == "cartItems" } as? CartItems
        mutableStateOf(cartSafeList?.cartItems.isNullOrEmpty())
    }

    // Watch for summary updates
    viewModel.summaryState.collectAsState().value?.let { latest ->
        cartModelProvider.value = latest
        // Same lookup as for the initial model, applied to the latest summary, so the checkout bar
        // shows its payable amount and savings.
        val cartItemsList = latest.sections?.firstOrNull { it.type == "paymentDetails" }
        if (cartItemsList is PaymentDetailsModel) viewModel.eventState.value = cartItemsList
    }

    // Runs once each time isLoaded is set: lastVariantId is copied to the shared model and the
    // flag is reset, so later recompositions do not copy it again.
    if (viewModel.isLoaded) {
        sharedViewModel.lastVariantId = viewModel.lastVariantId
        viewModel.isLoaded = false
    }

    // Continue once the checkout request has finished for a flow started on this page
    LaunchedEffect(checkOutViewModel.isLoading.value) {
        // isLoading is set to true in CheckoutUiState only for a flow started here. This branch
        // therefore acts once per checkout result. A review requirement keeps the user on the page
        // and refetches the cart; otherwise the checkout page is opened.
        if (checkOutViewModel.isLoading.value && isCheckoutFlowInitiated.value) {
            if (checkOutViewModel.isReviewRequired.value) {
                viewModel.fetchCartData()
            } else {
                actions.openCheckOut(false)
            }
            // Resetting isLoading changes the effect key again, but that run fails the guard. It
            // also lets the guard in CheckoutUiState accept the next checkout result.
            checkOutViewModel.isLoading.value = false
            isCheckoutFlowInitiated.value = false
        }
    }

    // The constant key starts the collection once while CartContent stays composed. The inner
    // launch places it on coroutineScope, so it lasts as long as that scope.
    LaunchedEffect("isUserLoggedIn") {
        coroutineScope.launch {
            sharedViewModel.refreshSignal.collect { isLoggedIn ->
                if (isLoggedIn && isUserLoginAttempted.value) {
                    // Cleared first so later refreshSignal emissions do not retry checkout again.
                    isUserLoginAttempted.value = false
                    // Set before the request so that CheckoutUiState accepts the success it
                    // produces; results of requests not started here are ignored.
                    isCheckoutFlowInitiated.value = true
                    checkOutViewModel.getCheckOutData(sharedViewModel.hasMore)
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.colorPalette30)
    ) {
        // Header
        ToolBar(
            actions,
            "Shopping Bag",
            navigationAction = NavigationAction.Back(sharedViewModel, "shopping_bag_page"),
            emptyList()
        )

        // Fixed gap between the toolbar and either the empty view or the item list.
        SpacerVerticalAtom(AppDimens.dp8)

        // Once IndexedItemContent sets isCartEmpty to true, this branch replaces the list without
        // any refetch.
        if (isCartEmpty.value) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppColors.colorPalette23)
                    .padding(top = AppDimens.dp40, bottom = AppDimens.dp34),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //Empty bag icon
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.emptyBag),
                    contentDescription = "drawable icons",
                    modifier = Modifier.size(AppDimens.dp100),
                    tint = Color.Unspecified // keeps original colors of SVG
                )
                Spacer(modifier = Modifier.height(AppDimens.dp20))
                CoponaText(
                    text = "Your bag is empty.",
                    fontSize = AppDimens.sp18,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.wrapContentSize()
                )
                Spacer(modifier = Modifier.height(AppDimens.dp16))

                // The wrapper supplies triggerEngagementLog to the button, so the
                // continue_shopping_clicked event is sent only on an actual click.
                TrackEngagementEvent(
                    "shopping_bag_page",
                    "click",
                    "continue_shopping_clicked",
                    sharedViewModel.generateUniqueId(),
                    "shopping_bag_page"
                ) {
                    addSharedParams(sharedViewModel)
                    ctaButtonBlack(
                        modifier = Modifier
                            .padding(horizontal = AppDimens.buttonPadding)
                            .fillMaxWidth()
                            .clickable {
                                triggerEngagementLog()
                                // Logs first, then closes the host container with true.
                                actions.closeHostContainer(true)
                            },
                        text = "Continue Shopping",
                        clipRadius = AppDimens.dp0
                    )
                }
            }
        } else {
            // Cart items
            Box(modifier = Modifier.fillMaxSize()) {
                // Lists every section of the current model, not only cart items.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(Color.White)
                        .padding(top = AppDimens.dp34),
                    state = state
                ) {
                    // Reads cartModelProvider, so a new summary recomposes the list; a null model
                    // or null sections give an empty list.
                    val list = cartModelProvider.value?.sections.orEmpty()
                    // IndexedItemContent receives the whole list and the index and returns a
                    // function that is applied to this item scope. It also gets isCartEmpty so it
                    // can switch the page to the empty view.
                    itemsIndexed(list) { index, _ ->
                        IndexedItemContent(
                            list,
                            viewModel,
                            isCartEmpty,
                            sharedViewModel,
                            actions
                        )(this, index)
                    }
                }

                // Checkout CTA overlay
                if (value != null) {
                    // Shown only once payment details exist, whether from the first model or a
                    // summary.
                    TrackEngagementEvent(
                        "shopping_bag_page",
                        "click",
                        "checkout_clicked",
                        sharedViewModel.generateUniqueId(),
                        "shopping_bag_page"
                    ) {
                        addSharedParams(sharedViewModel)
                        // Passes the shared flag as showCheckoutProgress, so the bar can reflect a
                        // checkout that is in flight.
                        CartBottomView(
                            value.payableAmount?.amount,
                            value.totalSavings?.label,
                            value.totalSavings?.amount,
                            "Checkout",
                            false,
                            showCheckoutProgress = isCheckoutFlowInitiated,
                            onCheckoutClick = {
                                triggerEngagementLog()
                                if (viewModel.selectedCount > 0) {
                                    // With a positive selectedCount, the removal sheet opens
                                    // instead of checkout, and the login step is skipped.
                                    coroutineScope.launch { sheetState.show() }
                                } else if (!isUserLoginAttempted.value) {
                                    // The first click sets the flag and starts the login check;
                                    // later clicks do nothing until a true refreshSignal clears
                                    // the flag and requests checkout.
                                    isUserLoginAttempted.value = true
                                    actions.checkLoginRequired()
                                }
                            }
                        )
                    }
                }
            }

            // This impression lives only in the non-empty branch and is keyed on isFresh like the
            // page-level one.
            TrackImpressionEvent(
                "shopping_bag_page",
                "page_viewed",
                sharedViewModel.generateUniqueId(),
                sharedViewModel.referralCode
            ) {
                addSharedParams(sharedViewModel)
                // On each isFresh change, the latest summary, if any, is copied into the list
                // source.
                LaunchedEffect(viewModel.isFresh) {
                    markTracked()
                    // Reads the summary's current value at the time the effect runs, not its
                    // collected state.
                    coroutineScope.launch {
                        viewModel.summaryState.value?.let { cartModelProvider.value = it }
                    }
                }
            }
        }
    }

    /**
     * Page session tracking - page_session_start
     */
    var isPageStarted by remember { mutableStateOf(false) }
    // Remembered, so one session id is kept for as long as CartContent stays composed.
    var sessionId = remember { generateSessionId() }
    TrackEngagementEvent(
        "shopping_bag_page",
        "Session",
        "page_session_start",
        sharedViewModel.generateUniqueId(),
        sharedViewModel.referralCode
    ) {
        addSharedParams(sharedViewModel)
        // The first run logs page_session_start with session_id and sets isPageStarted. That
        // changes the key and restarts the effect, and the guard then skips it, so the event is
        // logged once per composition.
        LaunchedEffect(isPageStarted) {
            if (!isPageStarted) {
                addParam("session_id", sessionId)
                triggerEngagementLog()
                isPageStarted = true
            }
        }
    }

    // The sheet is always composed as an overlay; sheetState alone decides whether it is visible.
    TrackEngagementEvent(
        "remove_item_popup",
        "click",
        "remove_oos_items",
        sharedViewModel.generateUniqueId(),
        "shopping_bag_page"
    ) {
        addSharedParams(sharedViewModel)
        OutOfStockBottomSheet(
            sheetState,
            cartViewModel = viewModel,
            sharedViewModel = sharedViewModel,
            onCloseClick = {
                coroutineScope.launch { sheetState.hide() }
            }, onRemoveItemClick = { cartId, variantId, quantity ->
                triggerEngagementLog()
                coroutineScope.launch {
                    // hide suspends until the sheet is hidden, so each deletion is requested after
                    // the sheet has closed.
                    sheetState.hide()
                    // Called once per listed item, since the sheet's button invokes
                    // onRemoveItemClick for each one and each call launches its own coroutine.
                    viewModel.deleteCartItemQuantity(cartId, variantId)
                }
            })
    }

}

/**
 * Turns checkoutDataFlow into side effects rather than UI: it stays silent while loading and
 * offers a retry on error. On success, and only when this page started the flow and no result is
 * pending, it stores the order summary and the review requirement and raises isLoading for
 * CartContent's effect.
 */
@Composable
fun CheckoutUiState(
    checkOutViewModel: CheckOutViewModel,
    sharedViewModel: SharedViewModel,
    isCheckoutFlowInitiated: MutableState<Boolean>
) {
    // Unified UiState handling
    val checkoutState by checkOutViewModel.checkoutDataFlow.collectAsState()
    when (checkoutState) {
        is Resource.LoadingResult -> {}

        is Resource.ErrorResult -> {
            ErrorScreen {
                // A retry counts as a new flow started here, so its result passes the guard below.
                isCheckoutFlowInitiated.value = true
                checkOutViewModel.getCheckOutData(sharedViewModel.hasMore)
            }
        }

        is Resource.SuccessResult -> {
            (checkoutState as Resource.SuccessResult<CheckOutModel?>).data?.let { checkOutModel ->
                if (!checkOutViewModel.isLoading.value && isCheckoutFlowInitiated.value) {
                    // A null isReviewRequired is treated as false, which leads straight to the
                    // checkout page.
                    checkOutViewModel.isReviewRequired.value = checkOutModel.isReviewRequired ?: false
                    // Setting isLoading both blocks this branch from running again on later
                    // recompositions and restarts the effect in CartContent that acts on the
                    // result.
                    checkOutViewModel.isLoading.value = true
                    sharedViewModel.orderSummary = checkOutModel
                }
            }
        }

        else -> {}
    }
}

/**
 * out of stock item remove layout
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun OutOfStockBottomSheet(
    sheetState: ModalBottomSheetState,
    cartViewModel: CartViewModel,
    sharedViewModel: SharedViewModel,
    onCloseClick: () -> Unit,
    onRemoveItemClick: (Long, Long, Int) -> Unit
) {
    // Layout For Out Off Stock Items
    val listState = rememberLazyListState()
    // Read on each composition of the sheet, so the list follows the current selection in
    // CartViewModel.
    var cartItems = cartViewModel.getPrimarySelection()
    val shape: Shape = RoundedCornerShape(topStart = AppDimens.dp34, topEnd = AppDimens.dp34)
    ModalBottomSheetLayout(
        sheetContent = {
            if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
                // The selection is re-read only while the sheet is hidden, so it is fixed before
                // opening and stays fixed while the user looks at it.
                cartItems = cartViewModel.getPrimarySelection()
            }
            Box(
                modifier = Modifier
                    .wrapContentSize()
            ) {
                TrackEngagementEvent(
                    "shopping_bag_page",
                    "click",
                    "remove_items_tray",
                    sharedViewModel.generateUniqueId(),
                    "shopping_bag_page"
                ) {
                    addSharedParams(sharedViewModel)
                    // Keyed on the list, so remove_items_tray is logged when the sheet first
                    // composes and again each time the selection changes to a different list.
                    LaunchedEffect(cartItems) {
                        triggerEngagementLog()
                    }
                }

                Column(
                    modifier = Modifier
                        .padding(horizontal = AppDimens.dp34)
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    //Badge icon
                    Icon(
                        painter = painterResource(SharedResourceProvider.icons.badge),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(top = AppDimens.dp20, bottom = AppDimens.BadgeBottomPadding)
                            .height(AppDimens.dp16)
                            .width(AppDimens.BadgeWidth)
                            .align(Alignment.CenterHorizontally),
                        tint = AppColors.colorPalette16
                    )
                    // The close icon calls onCloseClick, which hides the sheet without changing
                    // the cart.
                    Icon(
                        painter = painterResource(SharedResourceProvider.icons.close),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(AppDimens.dp34)
                            .size(AppDimens.dp0)
                            .clickable { onCloseClick() },
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.height(AppDimens.verticalSpacing))
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(Color.White),
                        state = listState
                    ) {
                        // Rows are display-only here: the quantity and delete callbacks do
                        // nothing, and removal goes only through the button below.
                        items(cartItems.orEmpty()) { item ->
                            OutStockCartItemComposable(
                                cartItem = item,
                                isLastItem = item == cartItems?.lastOrNull(),
                                sharedViewModel = sharedViewModel,
                                onQuantityUpdate = { _, _ -> },
                                onCartItemDelete = { _ -> }
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(AppDimens.dp24))
                }

                Row(
                    modifier = Modifier
                        .padding(horizontal = AppDimens.dp34, vertical = AppDimens.verticalSpacing)
                        .fillMaxWidth()
                        .height(AppDimens.buttonHeight)
                        .border(1.dp, Color.Transparent)
                        .align(Alignment.BottomCenter)
                        .clip(RoundedCornerShape(AppDimens.ButtonCornerRadius))
                        .background(AppColors.buttonBackground)
                        .clickable {
                            // Removes every listed item, one callback per item; a null id or
                            // quantity is sent as 0.
                            cartItems?.forEach { item ->
                                onRemoveItemClick(item.cartItemId ?: 0, item.productVariantId ?: 0, item.quantity ?: 0)
                            }
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CoponaText(
                        text = "Remove Item",
                        fontSize = AppDimens.ButtonTextSize,
                        textColor = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(AppDimens.verticalSpacing))
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
        sheetShape = shape
    ) {
    }
}
