/*
 * Renders the product detail page. PdpContentPage chooses a loader, offline, error or content
 * screen from the view model's product state, and fetches again whenever the network status turns
 * Connected. PdpContent lays out the toolbar, a lazy list of page sections and the bottom purchase
 * buttons. It owns the UI state it hands to PDPBottomCTAs, SizeBottomSheet and AddToCartUiState:
 * the selected variant, the login-attempt flag, the in-cart flag and the sheet state. Add to cart
 * and Buy With COD both need a variant and open the size sheet without one, and AddToCartUiState
 * turns a cart result into either opening checkout or refreshing the cart count.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.PdpModel
import com.shop.common.api.data.PdpShopModel
import com.shop.common.api.data.ProductSize
import com.shop.common.api.data.Ribbon
import com.shop.common.api.data.RibbonType
import com.shop.common.api.data.SimpleMetaData
import com.shop.common.api.data.TimerMetaData
import com.shop.common.api.network.NetworkState
import com.shop.common.api.shared.SharedAnalyticsTracker
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.OfflineScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.common.Container
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.pdp.BottomCTAs
import com.shop.common.ui.pdp.BottomSheetCTA
import com.shop.common.ui.pdp.ProductSizeItemsView
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.toolbar.MenuAction
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.pdp.impl.viewModel.PdpViewModel
import com.shop.pdp.impl.viewModel.SimilarProductViewModel
import com.shop.common.api.newUuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Entry composable for one product; productId may be null and is passed as is to every fetch, so
 * the view model decides what a null id loads.
 */
@Composable
fun PdpContentPage(
    action: Actions,
    sharedViewModel: SharedViewModel,
    productId: String?,
) {
    val viewModel: PdpViewModel = koinInject()
    val sharedAnalyticsViewModel: SharedAnalyticsTracker = koinInject()
    val similarProductViewModel: SimilarProductViewModel = koinInject()
    val networkStatus = sharedViewModel.getNetworkStatusFlow().collectAsState()
    // Keyed on the network value, this runs on first composition and again on each status change,
    // but it fetches only when the state is Connected, so a change to any other state triggers no
    // request.
    LaunchedEffect(networkStatus.value) {
        if (networkStatus.value == NetworkState.Connected) {
            viewModel.fetchPdpData(productId)
        }
    }
    val pdpState by viewModel.pdpStateFlow.collectAsState()
    when (val it = pdpState) {
        is Resource.LoadingResult -> LoaderScreen()
        is Resource.ErrorResult -> {
            // A message containing the disconnected error code shows the offline screen. Any other
            // message, and a null message, show a retry screen that fetches the same productId
            // again.
            it.error?.let { error ->
                if (error.contains("net::ERR_INTERNET_DISCONNECTED")) {
                    OfflineScreen()
                } else {
                    ErrorScreen { viewModel.fetchPdpData(productId) }
                }
            } ?: ErrorScreen { viewModel.fetchPdpData(productId) }
        }

        is Resource.SuccessResult -> {
            // The success data is a pair of product and shop models. A null pair renders nothing,
            // while either model inside may still be null and is passed on as null.
            val pdpAndShopData = (pdpState as Resource.SuccessResult<Pair<PdpModel?, PdpShopModel?>>).data
            pdpAndShopData?.let { (pdpModel, shopData) ->
                Container {
                    PdpContent(
                        viewModel = viewModel,
                        actions = action,
                        sharedViewModel = sharedViewModel,
                        pdpModel = pdpModel,
                        pdpShopModel = shopData,
                        action = action,
                        productId = productId,
                        sharedAnalyticsViewModel = sharedAnalyticsViewModel,
                        similarProductViewModel = similarProductViewModel,
                    )
                    similarProductViewModel.fetchSimilarProducts(productId)
                }
            }
        }

        else -> {}
    }
}

/**
 * Builds the whole loaded page; actions and action are two parameters that receive the same
 * Actions object from PdpContentPage.
 */
@Composable
fun PdpContent(
    viewModel: PdpViewModel,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    pdpModel: PdpModel?,
    pdpShopModel: PdpShopModel?,
    action: Actions,
    productId: String?,
    sharedAnalyticsViewModel: SharedAnalyticsTracker,
    similarProductViewModel: SimilarProductViewModel,
) {
    val cartDetails by sharedViewModel.cartCountFlow.collectAsState()
    val scrollState = rememberScrollState()
    val lazyListState = rememberLazyListState()
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()
    val isUserLoginAttempted = remember { mutableStateOf(false) }
    // Seeded from viewModel.variantId only at first composition, since remember ignores later
    // changes, so code that clears the selection resets both this state and the view model field.
    val sizeId = remember { mutableStateOf(viewModel.variantId) }
    // Both assignments run on every recomposition so the shared and page view models hold the
    // product currently shown; the view model's productId comes from the model, not from the
    // navigation argument.
    sharedViewModel.pdpModel = pdpModel
    viewModel.productId = pdpModel?.productId
    val isSimilarProductLoaded = remember { mutableStateOf(false) }
    // derivedStateOf reads the list layout and the similar-products flag, so readers recompose
    // only when the Boolean result flips, not on every scroll frame. The value decides whether the
    // CTAs sit as a list item or float over the list.
    val shouldScrollView = remember {
        derivedStateOf {
            lazyListState.shouldScrollView(isSimilarProductLoaded)
        }
    }
    val similarProductUiState = similarProductViewModel.similarProductFlow.collectAsState()
    val manufactureExpandedState = remember { mutableStateOf(false) }
    val isVariantIdPresentInCart = remember { mutableStateOf(false) }

    // Constant key, so the cart count request and the initialized flag run once each time the page
    // enters composition.
    LaunchedEffect(key1 = "init") {
        sharedViewModel.getCartCountData()
        if (!sharedViewModel.isInitialized) {
            sharedViewModel.isInitialized = true
        }
    }

    // The constant key makes this run once per entry into composition. A pending add resumes if
    // login already succeeded when the page is composed again, and, while the page stays, on the
    // host's answer to Buy With COD's login check (LoginAttemptObserver).
    LaunchedEffect("isUserLoggedIn") {
        coroutineScope.launch {
            // Both conditions are needed: the flag is set only by Buy With COD or by a size pick
            // made in that mode. Clearing it before addToCart keeps one attempt from being added
            // twice.
            if (isUserLoginAttempted.value && sharedViewModel.isUserLoggedIn) {
                isUserLoginAttempted.value = false
                viewModel.addToCart(sharedViewModel.hasMore, sharedViewModel.internalCartVariantIds)
            }
            LoginAttemptObserver(sharedViewModel, isUserLoginAttempted, viewModel)()
        }
    }

    // isInCartState is set to true by AddToCartUiState after a successful Buy With COD add. That
    // opens checkout, and the local in-cart flag is reset so the buttons don't show the variant as
    // already in the cart.
    LaunchedEffect(sharedViewModel.isInCartState.value) {
        if (sharedViewModel.isInCartState.value) {
            action.openCheckOut(false)
            isVariantIdPresentInCart.value = false
        }
    }

    // Page-view impression; the builder block supplies its parameters, and a missing product gives
    // empty strings rather than skipping a parameter.
    TrackImpressionEvent(
        "product_page",
        "page_viewed",
        sharedViewModel.generateUniqueId(),
        "product_page"
    ) {
        addSharedParams(sharedViewModel)
        addParam("product_id", productId ?: "")
        addParam("product_name", pdpModel?.brandName ?: "")
        addParam("product_mrp", pdpModel?.originalPrice ?: "")
        addParam("discount_price", pdpModel?.salePrice ?: "")
        addParam("discount_percentage", pdpModel?.salePercent ?: "")
        // The fomo tag is the ribbon text chosen by getFomoTag, or empty when there is no ribbon.
        addParam("fomo_tag", getFomoTag(pdpModel?.ribbon))
        addParam("rating", pdpModel?.rating ?: "")
        // Keyed on isPriceVisible, so the shared parameters are added again once this block
        // recomposes with the price visible.
        LaunchedEffect(viewModel.isPriceVisible) {
            if (viewModel.isPriceVisible) {
                addSharedParams(sharedViewModel)
            }
        }
    }

    // A variant removed from the cart elsewhere clears the current selection
    sharedViewModel.lastVariantId?.let { variantId ->
        sharedViewModel.internalCartVariantIds.remove(variantId)
        // This block runs during composition. Clearing lastVariantId at the end makes the reset
        // happen once for each removal rather than on every recomposition.
        viewModel.variantId = null
        sizeId.value = null
        isVariantIdPresentInCart.value = false
        sharedViewModel.lastVariantId = null
    } ?: run {
        // With no pending removal, hasMore drops the selected variant, so the next Add to cart or
        // Buy With COD tap opens the size sheet instead of reusing the old choice.
        if (sharedViewModel.hasMore) {
            viewModel.variantId = null
        }
    }

    // Gets the shared isInCartState as its success flag, so a successful Buy With COD add flips it
    // and starts the checkout effect above.
    AddToCartUiState(
        viewModel = viewModel,
        sharedViewModel = sharedViewModel,
        isBuyNowAddToCartSuccessful = sharedViewModel.isInCartState,
        isVariantIdPresentInCart = isVariantIdPresentInCart
    )
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // With coupon listeners the title spans the full width and aligns to the end; otherwise it
        // keeps its default modifier and starts at the left.
        val toolbarModifier = if (actions.hasCoponaListeners) Modifier.fillMaxWidth() else null
        val toolbarArrangement = if (actions.hasCoponaListeners) Arrangement.End else Arrangement.Start
        ToolBar(
            actions = actions,
            navigationAction = NavigationAction.Back(sharedViewModel, screenName = "product_page"),
            menuActions = listOf(MenuAction.Cart(sharedViewModel, cartDetails, "product_page")),
            titleHorizontalArrangement = toolbarArrangement,
            titleModifier = toolbarModifier,
        )
        // The Box lets the floating CTA bar be aligned to the bottom over the list.
        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.White),
                state = lazyListState,
            ) {
                // Each section builder returns a function that is applied to the item scope. The
                // item order fixes the indices shouldScrollView checks: image 0, details 1,
                // logistics 2, product details 3, reviews 4, trust markers 5, assistance labels 6,
                // manufacturer 7, CTAs 8, similar products 9.
                item {
                    ImageViewpagerItem(pdpModel, scrollState, sharedViewModel)(this)
                }
                item {
                    PdpDetailsItem(
                        scrollState,
                        pdpModel,
                        pdpShopModel,
                        sharedViewModel,
                        viewModel,
                        sizeId,
                        isVariantIdPresentInCart,
                        productId
                    )(this)
                }
                item {
                    PdpContentLogisticLabelsItem(pdpModel)(this)
                }
                item {
                    PdpContentProductDetailsItem(
                        pdpModel,
                        scrollState,
                        productId,
                        sharedViewModel
                    )(this)
                }
                item {
                    PdpContentReviewsItem(pdpModel, scrollState, actions, action)(this)
                }
                item {
                    PdpContentTrustMarkersItem(pdpModel)(this)
                }
                item(content = ComposableSingletonsPdpContentPageKt.assistanceLabelsItem)
                item {
                    PdpContentManufacturerItem(
                        pdpModel,
                        scrollState,
                        productId,
                        sharedViewModel,
                        manufactureExpandedState
                    )(this)
                }
                item {
                    // The CTAs appear here, scrolling with the content, only once shouldScrollView
                    // is true. This condition and the one below differ only on that flag, so at
                    // most one copy is composed.
                    if (pdpModel?.outOfStock == false && shouldScrollView.value) {
                        PDPBottomCTAs(
                            modifier = with(this@Box) { Modifier.align(Alignment.BottomCenter) },
                            sharedViewModel = sharedViewModel,
                            viewModel = viewModel,
                            coroutineScope = coroutineScope,
                            sheetState = sheetState,
                            action = actions,
                            isUserLoginAttempted = isUserLoginAttempted,
                            isVariantIdPresentInCart = isVariantIdPresentInCart,
                        )
                    }
                }
                item {
                    PdpContentSimilarProductsItem(
                        pdpModel,
                        action,
                        sharedViewModel,
                        similarProductUiState,
                        isSimilarProductLoaded
                    )(this)
                }
            }

            // Floating copy, shown while the list hasn't reached the later sections. Both copies
            // need outOfStock to be exactly false, so a null model, a null flag or an out-of-stock
            // product shows no buttons.
            if (pdpModel?.outOfStock == false && !shouldScrollView.value) {
                PDPBottomCTAs(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    sharedViewModel = sharedViewModel,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    sheetState = sheetState,
                    action = actions,
                    isUserLoginAttempted = isUserLoginAttempted,
                    isVariantIdPresentInCart = isVariantIdPresentInCart,
                )
            }
        }
    }

    // The size sheet is composed only when the product has size data. It sits inside an engagement
    // event whose builder receives the addParam calls made when a size is picked.
    pdpModel?.productSize?.let { productSize ->
        TrackEngagementEvent(
            "product_page",
            "click",
            "size_selected",
            sharedViewModel.uniqueId,
            "product_page"
        ) {
            addSharedParams(sharedViewModel)
            SizeBottomSheet(
                viewModel,
                sheetState,
                productSize,
                sizeId,
                sharedViewModel,
                isVariantIdPresentInCart,
                onCloseClick = { coroutineScope.launch { sheetState.hide() } },
                onSizeClick = { sizeValue, variantId, isInCart ->
                    addParam("product_id", productId ?: "")
                    addParam("size", sizeValue)
                    coroutineScope.launch { sheetState.hide() }
                    if (!isInCart) {
                        // Sizes already in the cart only close the sheet. Otherwise the pick
                        // becomes the variant: in add-to-cart mode it is added directly, and in
                        // Buy With COD mode the login check runs first and the login effect above
                        // completes the add.
                        viewModel.variantId = variantId
                        if (viewModel.isAddToCartEnabled) {
                            viewModel.addToCart(false, sharedViewModel.internalCartVariantIds)
                        } else {
                            isUserLoginAttempted.value = true
                            action.checkLoginRequired()
                        }
                    }
                },
            )
        }
    }

    var isPageStarted by remember { mutableStateOf(false) }
    // One id for each stay of the page in composition; isPageStarted makes the session_id
    // parameter get added only the first time the effect below runs.
    var sessionId = remember {
        newUuid()
    }
    TrackEngagementEvent(
        "product_page",
        "Session",
        "page_session_start",
        sharedViewModel.generateUniqueId(),
        "product_page"
    ) {
        addSharedParams(sharedViewModel)
        addParam("product_id", productId ?: "")
        addParam("product_name", pdpModel?.productDetails?.title ?: "")
        LaunchedEffect(isPageStarted) {
            if (!isPageStarted) {
                addParam("session_id", sessionId)
                isPageStarted = true
            }
        }
    }
}

/**
 * The purchase bar. Add to cart and Buy With COD set view-model flags that AddToCartUiState reads
 * later to decide what a successful add does.
 */
@Composable
fun PDPBottomCTAs(
    modifier: Modifier,
    sharedViewModel: SharedViewModel,
    viewModel: PdpViewModel,
    coroutineScope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    action: Actions,
    isUserLoginAttempted: MutableState<Boolean>,
    isVariantIdPresentInCart: MutableState<Boolean>,
) {
    // Order matters: the outer padding spaces the bar from the screen edges, clip and the black
    // background form the rounded bar, and the final padding insets its content inside the black
    // area.
    var bottomCTAModifier = modifier
        .padding(AppDimens.dp16, AppDimens.dp12)
        .fillMaxWidth()
        .height(AppDimens.bottomCtaHeight)
        .clip(RoundedCornerShape(AppDimens.cornerRadius))
        .background(Color.Black)
        .padding(horizontal = AppDimens.dp12)
    // An empty string is shown while no size is selected.
    val sizeValue = viewModel.selectedSku ?: ""
    BottomCTAs(
        modifier = bottomCTAModifier,
        selectedSize = sizeValue,
        selectProductId = viewModel.productId,
        bottomBar = null,
        sharedViewModel,
        isVariantIdPresentInCart,
        onAddToCartClick = {
            viewModel.isAddToCartEnabled = true
            sharedViewModel.isLoggedIn = false
            if (viewModel.variantId != null) {
                // Add-to-cart mode sets isAddToCartEnabled to true. With a variant chosen it adds
                // straight away with hasMore false; without one it opens the size sheet, whose
                // pick adds through onSizeClick in PdpContent.
                viewModel.addToCart(false, sharedViewModel.internalCartVariantIds)
            } else {
                coroutineScope.launch {
                    sheetState.show()
                }
            }
        },
        onBuyWithCodClick = {
            sharedViewModel.referralCode = null
            sharedViewModel.setClickSource("buy_with_cod_clicked")
            sharedViewModel.isRefreshing = false
            viewModel.isAddToCartEnabled = false
            sharedViewModel.isLoggedIn = true
            if (viewModel.variantId != null) {
                // Buy With COD mode sets isAddToCartEnabled to false and isRefreshing to false,
                // which AddToCartUiState needs before a success can open checkout. With a variant
                // the login check comes first; without one the size sheet opens.
                isUserLoginAttempted.value = true
                action.checkLoginRequired()
            } else {
                coroutineScope.launch {
                    sheetState.show()
                }
            }
        },
        onGoToCartClick = {
            sharedViewModel.setClickSource("go_to_cart_clicked")
            if (sharedViewModel.isSubscribed) {
                // A subscribed session goes back and clears the flag instead of opening the cart.
                action.navigateBack()
                sharedViewModel.isSubscribed = false
            } else {
                action.openCart(viewModel.productId.toString())
            }
        }
    )
}

/**
 * Draws the size options. The callback's third argument is an Int count, unlike the Boolean that
 * SizeBottomSheet's own callback takes.
 */
@Composable
fun ProductSizeItems(
    viewModel: PdpViewModel,
    sharedViewModel: SharedViewModel,
    isFromBottomSheet: Boolean,
    productSize: ProductSize,
    outOfStock: Boolean? = false,
    selectedVariantId: MutableState<Long?>,
    isVariantIdPresentInCart: MutableState<Boolean>,
    onSizeClick: (String, Long, Int) -> Unit,
) {
    // A single available size is selected automatically
    if (productSize.size?.size == 1) {
        // This runs on every composition. With exactly one size, that size becomes the selection
        // and SKU, and selectedVariantId falls back to 0L if its id is null.
        selectedVariantId.value = productSize.size?.get(0)?.variantId ?: 0L
        viewModel.variantId = productSize.size?.get(0)?.variantId
        viewModel.selectedSku = productSize.size?.get(0)?.size
        // In the cart if either source says so. For example, a variant 42 with quantityInCart 0
        // whose id is in internalCartVariantIds counts as in the cart.
        isVariantIdPresentInCart.value =
            sharedViewModel.internalCartVariantIds.contains(
                productSize.size?.get(0)?.variantId ?: 0
            ) || (productSize.size?.get(0)?.quantityInCart ?: 0) > 0
    }

    // The view model's variant goes in as the selected id, so the single-size choice above is
    // shown as selected.
    ProductSizeItemsView(
        productSize = productSize,
        onSizeClick = onSizeClick, isFromBottomSheet = isFromBottomSheet,
        selectedVariantId = viewModel.variantId,
        selectedItem = selectedVariantId,
        outOfStock = outOfStock
    )
}

/**
 * Modal size picker. Tapping a size only records the choice; the bottom CTA passes it on through
 * onSizeClick, and only when a variant is selected.
 */
@Composable
fun SizeBottomSheet(
    viewModel: PdpViewModel,
    sheetState: ModalBottomSheetState,
    productSize: ProductSize,
    selectedVariantId: MutableState<Long?>,
    sharedViewModel: SharedViewModel,
    isVariantIdPresentInCart: MutableState<Boolean>,
    onCloseClick: () -> Unit,
    onSizeClick: (String, Long, Boolean) -> Unit,
) {
    // Holds the size text picked in this sheet; until a size is tapped, the CTA passes an empty
    // string.
    val selectedSize = remember { mutableStateOf("") }
    // The CTA background shows whether a variant is selected.
    val backgroundColor =
        if (selectedVariantId.value != null) AppColors.colorPalette25
        else AppColors.colorPalette36
    val sheetShape = RoundedCornerShape(topStart = AppDimens.dp16, topEnd = AppDimens.dp16)
    // The layout has empty main content, so only the sheet itself draws anything, over the full
    // screen.
    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(AppDimens.dp12)
                    .background(Color.White)
            ) {
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.badge),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(bottom = AppDimens.dp12)
                        .height(AppDimens.dragHandleHeight)
                        .width(AppDimens.dragHandleWidth)
                        .align(Alignment.CenterHorizontally),
                    tint = AppColors.dragHandleColor
                )
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.close),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(AppDimens.dp16)
                        .size(AppDimens.closeIconSize)
                        .clickable {
                            onCloseClick()
                        },
                    tint = Color.Unspecified
                )
                // This inner callback updates the view model and in-cart flag but neither closes
                // the sheet nor adds; those happen when the CTA below calls the outer onSizeClick.
                ProductSizeItems(
                    viewModel = viewModel,
                    productSize = productSize,
                    selectedVariantId = selectedVariantId,
                    sharedViewModel = sharedViewModel,
                    isVariantIdPresentInCart = isVariantIdPresentInCart,
                    isFromBottomSheet = true,
                    outOfStock = false,
                    onSizeClick = { size, variantId, cartCount ->
                        selectedSize.value = size
                        viewModel.variantId = variantId
                        viewModel.selectedSku = size
                        isVariantIdPresentInCart.value =
                            sharedViewModel.internalCartVariantIds.contains(variantId) || cartCount > 0
                    }
                )
                SpacerVerticalAtom(AppDimens.dp16)
                // The CTA gets the in-cart flag both for display and as the third argument, so
                // PdpContent skips adding a variant that is already in the cart.
                BottomSheetCTA(
                    Modifier
                        .padding(horizontal = AppDimens.sizeActionHorizontalPadding)
                        .fillMaxWidth()
                        .height(AppDimens.sizeActionHeight)
                        .border(
                            width = 1.dp,
                            color = Color.Transparent
                        )
                        .clip(RoundedCornerShape(AppDimens.cornerRadius))
                        .background(backgroundColor)
                        .padding(AppDimens.sizeActionHorizontalPadding, AppDimens.sizeActionVerticalPadding),
                    isVariantIdPresentInCart.value, onCtaClick = {
                        selectedVariantId.value?.let { variantId ->
                            onSizeClick(selectedSize.value, variantId, isVariantIdPresentInCart.value)
                        }
                    }
                )
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
        sheetShape = sheetShape,
    ) {

    }
}

/**
 * Maps the cart result flow to UI. Loading and error states draw full screens, and a retry sends
 * hasMore as the first addToCart argument.
 */
@Composable
fun AddToCartUiState(
    viewModel: PdpViewModel,
    sharedViewModel: SharedViewModel,
    isBuyNowAddToCartSuccessful: MutableState<Boolean>,
    isVariantIdPresentInCart: MutableState<Boolean>,
) {
    val addToCartState by viewModel.cartResultFlow.collectAsState()

    when (addToCartState) {
        is Resource.LoadingResult -> LoaderScreen()
        is Resource.ErrorResult -> ErrorScreen { viewModel.addToCart(sharedViewModel.hasMore, sharedViewModel.internalCartVariantIds) }
        is Resource.SuccessResult -> {
            // A null success value renders nothing and changes no state.
            val addToCartResponse = (addToCartState as Resource.SuccessResult<Boolean?>).data
            addToCartResponse?.let {
                if (it) {
                    // Buy With COD mode: a true result that isn't already recorded and isn't
                    // during a refresh sets the shared flag, and the checkout effect in PdpContent
                    // then opens checkout.
                    if (!viewModel.isAddToCartEnabled && !isBuyNowAddToCartSuccessful.value && !sharedViewModel.isRefreshing) {
                        isBuyNowAddToCartSuccessful.value = true
                    } else if (viewModel.isAddToCartEnabled) {
                        // Add-to-cart mode: marks the selected variant as in the cart and requests
                        // a fresh cart count for the toolbar badge.
                        sharedViewModel.updateVariantInCartState(viewModel.variantId, isVariantIdPresentInCart)
                        sharedViewModel.getCartCountData()
                    }
                } else {
                    // A false result clears the flag so checkout doesn't open, and shows a retry
                    // screen.
                    isBuyNowAddToCartSuccessful.value = false
                    ErrorScreen { viewModel.addToCart(sharedViewModel.hasMore, sharedViewModel.internalCartVariantIds) }
                }
            }
        }

        else -> {}
    }
}

/**
 * Maps the ribbon to the fomo tag used in analytics; a null ribbon or any type other than SIMPLE
 * and TIMER gives an empty string.
 */
fun getFomoTag(ribbon: Ribbon?): String {
    return when (ribbon?.ribbonType) {
        RibbonType.SIMPLE -> {
            // The cast relies on SIMPLE ribbons carrying SimpleMetaData; any other metadata type
            // throws ClassCastException.
            val simpleMetaData = ribbon.metaData as SimpleMetaData
            simpleMetaData.text
        }

        RibbonType.TIMER -> {
            val timerMetaData = ribbon.metaData as TimerMetaData
            val endsAt = timerMetaData.endsAt
            // This checks only whether endsAt is present, not the time. For example, a timer with
            // endsAt set and a null beforeText gives an empty string.
            if (endsAt != null) {
                timerMetaData.beforeText ?: ""
            } else {
                timerMetaData.afterText ?: ""
            }
        }

        else -> {
            ""
        }

    }
}

// Checks whether to scroll the view based on last visible item index
fun LazyListState.shouldScrollView(
    isSimilarProductLoaded: MutableState<Boolean>
): Boolean {
    // Checks if similar product is loaded and returns false if it's not
    if (!isSimilarProductLoaded.value) return false

    // With nothing laid out, the index falls back to 0, which gives false.
    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
    val lastIndex = lastVisibleItem?.index ?: 0

    // Index 6 is the assistance labels item, so the result turns true once that item or any later
    // one is the last visible; for example, visible items 4 to 7 give 7, which is true.
    return lastIndex >= 6
}
