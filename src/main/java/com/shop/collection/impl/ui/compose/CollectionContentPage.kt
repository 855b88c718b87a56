/*
 * Renders a paginated collection screen: a header toolbar, then product cards taken from the view
 * model's list, then a status row chosen from the list state. The view model is resolved from the
 * isolated Koin context's root scope. A flag derived from the lazy list's layout asks for more
 * data as the user nears the end. The shared view model supplies cart details, back handling and
 * analytics context. Two impression trackers send a page-viewed event, once on entry and again
 * each time a web view closes. A separate effect scrolls back to the top whenever the view model
 * sets canFetch.
 */
package com.shop.collection.impl.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.shop.collection.impl.viewModel.CollectionViewModel
import com.shop.common.api.Actions
import com.shop.common.api.ListState
import com.shop.common.api.data.CollectionHeaderItem
import com.shop.common.api.data.ProductCardItem2
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.Container
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.productCard.ProductCardView
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.toolbar.ToolBarCollection
import com.shop.common.ui.util.SpacerAtoms
import com.shop.sdk.koin.IsolatedKoinContext

import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel

@Composable
fun CollectionContentPage(
    collectionId: String,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {
    val isWebViewClosed by sharedViewModel.isWebViewClosed.collectAsState()
    val lazyColumnListState = rememberLazyListState()
    // The view model is looked up in the isolated Koin context's root scope, not the default
    // global Koin context.
    val scope = IsolatedKoinContext.koin.scopeRegistry.rootScope
    val model = koinViewModel<CollectionViewModel>(
        scope = scope
    )
    val coroutineScope = rememberCoroutineScope()

    // Start paginating once the last visible item is within four items of the end
    val shouldStartPaginate = remember {
        // This is true only while model.isLoading is true. For example, with a last visible index
        // of 16 and 20 items in total, 16 >= 16 gives true. If nothing is visible yet, the index
        // falls back to 10: with 12 items that gives 10 >= 8, true, but with 20 items it gives 10
        // >= 16, false.
        derivedStateOf {
            if (model.isLoading)
                (lazyColumnListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                    ?: 10) >= (lazyColumnListState.layoutInfo.totalItemsCount - 4)
            else false
        }
    }

    // Both branches call loadCollectionData with the same collectionId, so the condition does not
    // change which call is made.
    val getCollections: () -> Unit = {
        if (shouldStartPaginate.value && model.state == ListState.IDLE) model.loadCollectionData(
            collectionId
        )
        else model.loadCollectionData(collectionId)
    }
    // remember keeps the reference read on first composition, so if model.collectionList were
    // later replaced by a new object, this screen would not see it.
    val list = remember { model.collectionList }
    // The effect is keyed on the flag, so it runs again each time the flag changes. The isEmpty
    // check also triggers the first load when nothing is loaded yet.
    LaunchedEffect(shouldStartPaginate.value) {
        if (shouldStartPaginate.value || list.isEmpty()) getCollections()
    }
    val cartDetails by sharedViewModel.cartDetails.collectAsState()
    // A constant key makes fetchData run once each time this page enters composition.
    LaunchedEffect("init") {
        sharedViewModel.fetchData()
    }
    TrackImpressionEvent(
        "trends_page",
        "page_viewed",
        sharedViewModel.eventContext,
        sharedViewModel.sourcePage
    ) {
        addSharedParams(sharedViewModel)
        // A constant key means markTracked and trackScreen run once per composition of the
        // tracker, not on every recomposition.
        LaunchedEffect("impressionEvent") {
            this@TrackImpressionEvent.markTracked()
            sharedViewModel.trackScreen("trends_page")
        }

    }
    Container {
        LazyColumn(
            state = lazyColumnListState,
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing)
        ) {
            // An item whose type matches neither string renders nothing. A failed cast passes null
            // as the title or the product fields.
            itemsIndexed(list) { _, item ->
                when (item.type) {
                    "collectionHeader" -> {
                        ToolBarCollection(
                            (item as? CollectionHeaderItem)?.title,
                            actions,
                            cartDetails,
                            sharedViewModel
                        )
                    }
                    "productCard" -> {
                        SpacerAtoms(AppDimens.spacerHeight)
                        // Card state is built again every time this item recomposes.
                        val productViewState = model.buildProductCard(
                            (item as? ProductCardItem2)?.productId,
                            (item as? ProductCardItem2)?.variant
                        )
                        ProductCardView(
                            modifier = Modifier
                                .padding(
                                    horizontal = AppDimens.horizontalPadding,
                                    vertical = 0.dp
                                )
                                .fillMaxWidth()
                                .height(AppDimens.cardHeight),
                            uiModel = productViewState,
                            actions = actions,
                            analytics = sharedViewModel,
                            sourcePage = "trends_page"
                        )
                    }
                }
            }
            // The row is keyed by state, so each change of state produces a new item.
            // PAGINATION_EXHAUST and any state not listed render an empty row.
            item(key = model.state) {
                when (model.state) {
                    ListState.LOADING -> LoaderScreen()
                    ListState.PAGINATION_EXHAUST -> {
                    }
                    ListState.PAGINATING -> LoaderScreen()
                    // Retry goes through getCollections, which reloads using the same
                    // collectionId.
                    ListState.ERROR -> ErrorScreen(onRetry = { getCollections() })
                    else -> {
                    }
                }
            }
        }
        // The effect restarts whenever canFetch changes. Setting canFetch back to false after the
        // scroll means the scroll happens again only when the model sets the flag next time.
        LaunchedEffect(model.canFetch) {
            if (model.canFetch) {
                // The scroll is launched in the remembered composition scope, because scrollToItem
                // is a suspending call.
                coroutineScope.launch {
                    lazyColumnListState.scrollToItem(0)
                    model.canFetch = false
                }
            }
        }
        SpacerAtoms(AppDimens.spacerHeight)
        // The system back press is intercepted only while isBackEnabled is true. Otherwise the
        // default back behaviour applies.
        BackHandler(enabled = sharedViewModel.isBackEnabled) {
            actions.onBackPress()
        }
    }

    TrackImpressionEvent(
        "trends_page",
        "page_viewed",
        sharedViewModel.eventContext,
        sharedViewModel.sourcePage
    ) {
        addSharedParams(sharedViewModel)

        // The effect is keyed on the collected value, but the check reads the flow's current
        // value. After the event is tracked with sourcePageId as source_page, the flag is set back
        // to false so that the next web view close fires the event again.
        LaunchedEffect(isWebViewClosed) {
            if (sharedViewModel.isWebViewClosed.value) {
                this@TrackImpressionEvent.addParam("source_page",
                    sharedViewModel.sourcePageId
                )
                this@TrackImpressionEvent.markTracked()
                sharedViewModel.isWebViewClosed.value = false
            }
        }
    }
}
