/*
 * Builds the shop home screen. It takes HomeViewModel from an isolated Koin root scope and
 * collects the drawer, gender, cart and web-view-close state. On first composition it requests the
 * first page of the feed, but only when the gender-dialog flag is unset. A derived pagination flag
 * watches the list layout and asks for further pages through the same getHomePageData call, while
 * a shared MutableState drives the trailing loader. The Scaffold body picks a loader, an error
 * screen or the feed from viewModel.isLoading. Two impression trackers send page_viewed: one once
 * per entry into composition, the other each time the shared web-view-close flag turns true.
 */
package com.shop.home.impl.ui.compose

import androidx.compose.foundation.layout.A
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.shop.common.api.Actions
import com.shop.common.api.ListState
import com.shop.common.api.data.CardCftItem
import com.shop.common.api.data.FeedItem
import com.shop.common.api.data.ProductCardItem
import com.shop.common.api.data.ProductDropsItem
import com.shop.common.api.data.TrendsCardItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.Container
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.FullScreenLoader
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.feed.cfts.CardCFTView
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.heroCard.TrendCardView
import com.shop.common.ui.feed.productCard.ProductCard
import com.shop.common.ui.feed.productDrops.ProductDropView
import com.shop.common.ui.feed.video.VideoCardView
import com.shop.common.ui.navigationDrawer.ModalNavigationDrawerItemList
import com.shop.common.ui.style.Dimens
import com.shop.common.ui.style.ShopColors
import com.shop.common.ui.toolbar.MenuAction
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.home.impl.viewModel.HomeViewModel
import com.shop.sdk.koin.IsolatedKoinContext
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

@Composable
fun HomeContentPage(
    action: Actions,
    sharedViewModel: SharedViewModel,
    deeplinkGender: String?
) {

    // HomeViewModel is resolved against the root scope of the isolated Koin container, not a
    // per-screen scope.
    val scope = IsolatedKoinContext.koin.scopeRegistry.rootScope
    val viewModel: HomeViewModel = getViewModel(scope = scope)

    val lazyListState = rememberLazyListState()

    val scaffoldState = rememberScaffoldState()
    // This composition-bound scope is shared by the drawer navigation action, the drawer item list
    // and the scroll-to-top launch below.
    val scope2 = androidx.compose.runtime.rememberCoroutineScope()

    val navUiState by viewModel.navDrawerUiState.collectAsState()
    val gender by viewModel.genderState.collectAsState()
    val cartData = sharedViewModel.cartDetails.collectAsState()

    val shouldCloseWebView by sharedViewModel.shouldCloseWebView.collectAsState()

    // remember keeps the first object returned by viewModel.homeDataList. Later pages appear only
    // if that same object changes in place; assigning a new list to the property would not reach
    // this screen.
    val homeDataList = remember { viewModel.homeDataList }

    // The constant key makes this run once when the composable enters composition, not on
    // recomposition. After the first load the flag is set to true, so entering again with the flag
    // already true skips the load.
    LaunchedEffect("init") {
        sharedViewModel.checkSdkVersionForUpdate()
        if (!sharedViewModel.getShowGenderDialog()) {
            viewModel.getHomePageData(deeplinkGender)
            sharedViewModel.setShowGenderDialog(true)
        }
    }

    val showBottomProgress = remember { mutableStateOf(false) }
    // True once the second-to-last item is the last visible one and more pages may be loaded
    val shouldStartPaginate = remember {
        derivedStateOf {
            val layoutInfo = lazyListState.layoutInfo
            // The trailing loader item makes totalItemsCount equal to homeDataList.size + 1, so
            // index totalItemsCount - 2 is the last feed entry. Example: with 19 feed items the
            // total is 20, and paging triggers when the last visible index is 18. With nothing
            // visible, the fallback 10 matches only when the total is 12.
            val lastVisibleItemIndex = layoutInfo.totalItemsCount != 0 &&
                    viewModel.isAllow &&
                    (layoutInfo.visibleItemsInfo.lastOrNull()?.index
                        ?: 10) == layoutInfo.totalItemsCount - 2
            lastVisibleItemIndex
        }

    }

    // The effect is keyed on the boolean, so it restarts only when the flag flips. This gives one
    // load per false-to-true change, not repeated loads while the flag stays true.
    LaunchedEffect(shouldStartPaginate.value) {
        if (shouldStartPaginate.value) {
            // This is set to true here and back to false only in the error retry. LoaderScreen
            // reads it together with isLoading.
            showBottomProgress.value = true
            viewModel.getHomePageData(deeplinkGender)
        }
    }

    // The constant effect key means markTracked runs once per entry into composition, so this page
    // view is reported once for that entry.
    TrackImpressionEvent(
        "main_page",
        "page_viewed",
        sharedViewModel.screenSourceName,
        "main_page"
    ) {
        addSharedParams(sharedViewModel)

        LaunchedEffect("impressionEvent") {
            markTracked()
        }
    }

    Container {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                ToolBar(
                    action,
                    navigationAction = NavigationAction.Drawer(
                        scaffoldState = scaffoldState,
                        scope = scope2,
                        sharedViewModel = sharedViewModel
                    ),
                    menuAction = listOf(
                        MenuAction.Cart(
                            sharedViewModel = sharedViewModel,
                            cartDetails = cartData.value,
                            key = "main_page"
                        )
                    )
                )
            },
            drawerContent = {
                ModalNavigationDrawerItemList(
                    sharedViewModel,
                    navUiState,
                    scope2,
                    scaffoldState,
                    action,
                    gender,
                    changeGenderSelection = { it ->
                        viewModel.changeUserGender(it, action, true)
                    },
                    source = "main_page"
                ) {
                    // The drawer's trailing callback only asks the view model to recompute logout
                    // state.
                    viewModel.computeLogoutState()
                }
            },
            drawerBackgroundColor = ShopColors.background,
            backgroundColor = ShopColors.background
        ) { innerPadding ->

            when (viewModel.isLoading) {
                ListState.LOADING -> {
                    FullScreenLoader()
                }

                ListState.ERROR -> {
                    ErrorScreen {
                        // The existing items are cleared before reloading, so the retry rebuilds
                        // the feed from an empty list. It reuses the same deeplink gender and
                        // hides the bottom progress.
                        viewModel.clearHomeData()
                        viewModel.getHomePageData(deeplinkGender)
                        showBottomProgress.value = false
                    }
                }

                else -> {
                    // The key is the current result of shouldScrollToTop(). Resetting it to false
                    // changes the key and restarts the effect, but the inner check stops a second
                    // scroll. The launch runs in scope2, so it is not cancelled when this effect
                    // restarts.
                    LaunchedEffect(viewModel.shouldScrollToTop()) {
                        if (viewModel.shouldScrollToTop()) {
                            scope2.launch {
                                lazyListState.k(0)
                                viewModel.setScrollToTop(false)
                            }
                        }
                    }
                    HomePage(
                        lazyListState,
                        action,
                        sharedViewModel,
                        viewModel,
                        homeDataList,
                        innerPadding,
                        showBottomProgress
                    )
                }
            }

        }
    }

    // This tracker fires only when shouldCloseWebView turns true. It adds the current screen
    // source and then resets the flag to false, so the next close can be tracked again.
    TrackImpressionEvent(
        "main_page",
        "page_viewed",
        sharedViewModel.screenSourceName,
        "main_page"
    ) {
        addSharedParams(sharedViewModel)

        LaunchedEffect(shouldCloseWebView) {
            if (sharedViewModel.shouldCloseWebView.value) {
                addParam("source_page", sharedViewModel.getScreenSource())
                markTracked()
                sharedViewModel.shouldCloseWebView.value = false
            }
        }
    }

}

/**
 * Draws the feed as a LazyColumn by looking at each entry's type string. The entry is safe-cast to
 * the matching item class; if the cast fails, data is null and the child view gets null content.
 * Unknown types render nothing but still take an index.
 */
@Composable
fun HomePage(
    listState: LazyListState, action: Actions,
    sharedViewModel: SharedViewModel,
    viewModel: HomeViewModel,
    homeDataList: List<FeedItem>,
    innerPadding: PaddingValues,
    showProgress: MutableState<Boolean>
) {

    LazyColumn(
        Modifier
            .h()
            .A()
            .padding(innerPadding), state = listState,
        verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
        horizontalAlignment = Alignment.g()
    ) {
        // Items are created from the count alone, with no keys, so rows are identified by
        // position. Inserting or clearing entries shifts which row keeps which remembered state.
        items(homeDataList.size) {
            when (homeDataList[it].type) {
                "productDrops" -> {
                    val data = homeDataList[it] as? ProductDropsItem
                    ProductDropView(data?.content, data?.title, action, sharedViewModel)
                }

                "productCard" -> {
                    val data = homeDataList[it] as? ProductCardItem
                    ProductCard(
                        Modifier
                            .padding(
                                horizontal = Dimens.horizontalPadding
                            )
                            .f(),
                        viewModel.getProductCardData(data?.content, data?.config), action, sharedViewModel, "main_page"
                    )
                }

                "trendsCard" -> {
                    val trendCardData = (homeDataList[it] as? TrendsCardItem)
                    TrendCardView(
                        action, viewModel.getHeroCardData(
                            trendCardData?.content,
                            trendCardData?.title
                        ), sharedViewModel
                    )
                }

                "cardCFT" -> {
                    val data = homeDataList[it] as? CardCftItem
                    CardCFTView(
                        data?.content,
                        action,
                        sharedViewModel,
                        "main_page",
                        "cft_clicked"
                    )

                }

                "videoCard" -> {
                    // videoCard entries use the same ProductCardItem class and view-model mapping
                    // as productCard. VideoCardView also receives the list state and the row
                    // index.
                    val data = homeDataList[it] as? ProductCardItem
                    VideoCardView(
                        listState,
                        it,
                        viewModel.getProductCardData(data?.content, data?.config),
                        action,
                        sharedViewModel,
                    )
                }

                else -> {}

            }

        }

        // This trailing item is always present, even when the feed is empty, and it is the extra
        // item the pagination check in HomeContentPage counts on.
        item {
            // LoaderScreen receives the shared progress flag and the current list state.
            LoaderScreen(showProgress, viewModel.isLoading)
        }
    }

}
