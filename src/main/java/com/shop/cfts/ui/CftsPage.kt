/*
 * Shows a paged list of CFT cards under a toolbar with a back action and a cart menu, and logs
 * page-view impressions. The view model comes from the isolated Koin root scope, and its listState
 * decides whether a loader, an error screen or the list is shown. A derived flag watches the
 * scroll position and calls fetchCfts when it changes. Two impression trackers share pagingKey:
 * one marks itself tracked once and records "play_and_win" as the source page, the other marks
 * itself tracked again each time isWebViewClosed turns true.
 */
package com.shop.cfts.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.shop.cfts.viewModel.CftsViewModel
import com.shop.common.api.Actions
import com.shop.common.api.ListState
import com.shop.common.api.data.CftCollectionItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ContainerView
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.feed.cfts.CardCFTView
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.toolbar.MenuAction
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import com.shop.sdk.koin.IsolatedKoinContext

import org.koin.androidx.compose.koinViewModel

@Composable
fun CftsPage(actions: Actions, sharedViewModel: SharedViewModel) {
    val isWebViewClosed = sharedViewModel.isWebViewClosed.collectAsState()

    val scope = IsolatedKoinContext.koin.scopeRegistry.rootScope
    // The instance is resolved from the isolated container's root scope, so it does not come from
    // the default Koin context.
    val viewModel = koinViewModel<CftsViewModel>(scope = scope)
    val pagingKey = viewModel.pagingKeyFlow.collectAsState()
    val cartDetails by sharedViewModel.getCartDetails().collectAsState()
    // The constant key means initialize runs once while the page stays in composition, not on
    // every recomposition.
    LaunchedEffect("init") {
        sharedViewModel.initialize()
    }
    val state = rememberLazyListState()
    // remember keeps the first list reference read from the view model, so new items show only if
    // that same list object is changed.
    val cftsList = remember { viewModel.cftsList }
    // Becomes true once the last visible item is within four items of the end of the list
    val shouldStartPaginate = remember {
        derivedStateOf {
            val canPaginate = viewModel.canLoadMore()
            // When no item is visible, lastOrNull is null and 10 stands in. With 12 items, 10 >= 8
            // is true. With 20 items and a last visible index of 16, 16 >= 16 is also true.
            canPaginate && (state.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: 10) >= (state.layoutInfo.totalItemsCount - 4)
        }
    }
    // This is keyed on the flag's value, so fetchCfts runs on first composition and again on every
    // flip, including a flip from true to false.
    LaunchedEffect(shouldStartPaginate.value) {
        viewModel.fetchCfts()
    }
    TrackImpressionEvent(
        "play_and_win",
        "page_viewed",
        sharedViewModel.isFirstEvent, pagingKey.value
    ) {
        addSharedParams(sharedViewModel)
        // The constant key marks this tracker only once, even though the enclosing tracker is
        // keyed by pagingKey.
        LaunchedEffect("impressionEvent") {
            this@TrackImpressionEvent.markTracked()
            sharedViewModel.setSourcePage("play_and_win")
        }
    }

    ContainerView {
        Column(Modifier.fillMaxSize()) {
            ToolBar(
                actions = actions,
                title = pagingKey.value,
                navigationAction = NavigationAction.Back(
                    sharedViewModel = sharedViewModel,
                    screenTitle = "play_and_win"
                ),
                menuActions = listOf(
                    MenuAction.Cart(
                        sharedViewModel = sharedViewModel,
                        cartDetails = cartDetails,
                        screenTitle = "play_and_win"
                    )
                )
            )

            // Any state other than LOADING or ERROR, PAGINATING included, keeps the list on
            // screen.
            when (viewModel.listState) {
                ListState.LOADING -> {
                    LoaderScreen()
                }

                ListState.ERROR -> {
                    ErrorScreen {
                        viewModel.fetchCfts()
                    }
                }

                else -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentPadding = PaddingValues(
                            vertical = AppDimens.vertical16
                        ),
                        verticalArrangement = Arrangement.spacedBy(AppDimens.vertical16),
                        state = state,
                    ) {
                        itemsIndexed(cftsList) { _, item ->
                            if (item.type == "cardCFT") {
                                CardCFTView(
                                    (item as? CftCollectionItem)?.cft,
                                    actions,
                                    sharedViewModel,
                                    "play_and_win",
                                    "cft_clicked"
                                )
                            }
                        }
                        // Keying this trailing item by listState gives it a new identity whenever
                        // the state changes. The loader shows only while PAGINATING.
                        item(key = viewModel.listState) {
                            if (viewModel.listState == ListState.PAGINATING) {
                                LoaderScreen()
                            }
                        }
                    }
                }
            }
        }
        BackHandler(
            enabled = sharedViewModel.isBackHandlerEnabled,
        ) {
            actions.onBackPress()
        }
        // This second tracker adds UTM and user parameters and is marked tracked only from the
        // web-view-closed effect below.
        TrackImpressionEvent(
            "play_and_win",
            "page_viewed",
            sharedViewModel.isFirstEvent,
            pagingKey.value
        ) {
            addParam("utm_src", sharedViewModel.getUtmSource())
            addParam("user_id", sharedViewModel.getUserId())
            addParam("utm_medium", sharedViewModel.getUtmMedium())
            // When the flag is set back to false, the key changes and the effect relaunches, but
            // the check fails and nothing happens. The next close event therefore logs again with
            // the current source page.
            LaunchedEffect(isWebViewClosed.value) {
                if (sharedViewModel.isWebViewClosed.value) {
                    addParam("source_page", sharedViewModel.getSourcePage())
                    this@TrackImpressionEvent.markTracked()
                    sharedViewModel.isWebViewClosed.value = false
                }
            }
        }
    }
}
