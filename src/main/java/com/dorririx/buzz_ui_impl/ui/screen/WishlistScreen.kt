/*
 * Shows the user's wishlist as a paged grid of items under a title header, with loading, empty and
 * error views layered over it in the same box. The view models, event handler and item renderer
 * come from Koin, and the paging view model is built with this screen's own coroutine scope. Three
 * private effect helpers watch view model state (a back-press flag, a removed widget id and the
 * cart count) and write changes back into `viewModel.selectedItem`, which the header reads. Item
 * events reach the event handler through `LocalEventListener`. When the screen leaves composition,
 * the Koin scope is closed and the coroutine scope is cancelled.
 */
package com.dorririx.buzz_ui_impl.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.BuzzUiDrawableRes
import com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources.icErrorFofWishlist
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.buzz_ui_impl.ui.view.EmptyWishlistView
import com.dorririx.buzz_ui_impl.ui.view.ErrorViewHandler
import com.dorririx.buzz_ui_impl.ui.view.LoadingViewKMP
import com.dorririx.buzz_ui_impl.ui.view.paginationStateHandlerView
import com.dorririx.buzz_ui_impl.ui.widget.TitleHeaderWidget
import com.dorririx.buzz_ui_impl.viewModel.PaginationViewModel
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import com.dorririx.composable_respository.provider.LocalContextProvider
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_buzz_api.data.model.ErrorType
import analytics.core.EventDao
import app.buzz.widget.TitleHeaderWidgetData
import app.playback.PlaybackSession
import app.render.ItemRenderer
import event.EventData
import event.EventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
private fun BackPressHandler(backPress: MutableState<Boolean?>, onBackPressed: () -> Unit) {
    // The effect restarts each time the flag changes, and only `true` calls `onBackPressed`.
    // Resetting the flag to null afterwards lets a later `true` change the key again and fire the
    // callback once more.
    LaunchedEffect(backPress.value) {
        if (backPress.value == true) {
            onBackPressed()
            backPress.value = null
        }
    }
}

@Composable
private fun UpdateCartCount(
    headerDataFlow: MutableStateFlow<PlaybackSession?>,
    updatedCartCount: String?
) {
    // The effect is keyed on the count string, so it reruns on every new value, including null.
    LaunchedEffect(key1 = updatedCartCount) {
        // Puts the new cart count into the header's cart icon
        launch(Dispatchers.IO) {
            val headerData = headerDataFlow.value
            // Only a `TitleHeaderWidgetData` header gets updated. Any other header type, or null,
            // is left as it is. A header whose icon is null keeps a null icon.
            if (headerData is TitleHeaderWidgetData) {
                headerDataFlow.emit(headerData.copy(icon = headerData.icon?.copy(updatedCartCount)))
            }
        }
    }
}

@Composable
private fun WidgetRemoverHandler(
    viewModel: WishlistViewModel, pagingViewModel: PaginationViewModel
) {

    // The effect is keyed on the removed widget id, so each new id starts one removal pass.
    LaunchedEffect(viewModel.unwishlistedWidgetId.value) {
        launch(Dispatchers.IO) {
            val widgetId = viewModel.unwishlistedWidgetId.value
            // A null or empty id skips the removal. The id is still reset below.
            if (widgetId != null && widgetId.isNotEmpty()) {
                pagingViewModel.markWidgetRemoved(widgetId)
                // The header subtitle is passed through `decrementNumberIfPresent`, so the count
                // it shows drops by one for each removed widget.
                val headerData = viewModel.selectedItem.value
                if (headerData is TitleHeaderWidgetData
                ) {
                    viewModel.selectedItem.value = headerData.copy(
                        subTitle = viewModel.decrementNumberIfPresent(headerData.subTitle)
                    )
                }
            }
            // Clearing the id lets the same id, posted again later, change the key and run this
            // effect again.
            viewModel.unwishlistedWidgetId.value = null
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun WishlistScreen(onBackPressed: () -> Unit) {
    val listState = rememberLazyGridState()
    val widgetRenderer: ItemRenderer = koinInject()
    val viewModel: WishlistViewModel = koinInject()
    val eventListener: EventHandler = koinInject()
    val analyticsManager = LocalAnalyticsManager.current
    val coroutineScope = rememberCoroutineScope()
    // The value is read straight away, so `context` holds whatever the provider gives on the
    // current composition.
    val context = rememberUpdatedState(LocalContextProvider.current).value
    // This is kept in a `State` so that `onDispose` closes the latest Koin scope rather than the
    // one captured on the first composition.
    val currentKoinScope = rememberUpdatedState(currentKoinScope())
    // The paging view model gets this composition's scope as a parameter. The same scope is
    // cancelled on dispose, so paging work tied to it stops with the screen.
    val pagingViewModel: PaginationViewModel = koinInject(parameters = { parametersOf(coroutineScope) })
    val list = pagingViewModel.list.collectAsLazyPagingItems()
    val headerData = viewModel.selectedItem.collectAsState()

    // This collector lives as long as the screen. Each load state with `isFocused` set logs a
    // `page_viewed` impression, with the sort option's extras, or null when no sort option is set.
    LaunchedEffect(Unit) {
        viewModel.loadState.collectLatest {
            if (it.isFocused) {
                sendImpressionEvent(
                    "page_viewed", analyticsManager, viewModel.sortOption?.extras
                )
            }
        }
    }

    BackPressHandler(backPress = viewModel.isLoading, onBackPressed = onBackPressed)
    WidgetRemoverHandler(viewModel = viewModel, pagingViewModel = pagingViewModel)
    UpdateCartCount(
        headerDataFlow = viewModel.selectedItem,
        updatedCartCount = viewModel.cartCount.value
    )

    // Releases the Koin scope and stops pending work once the screen leaves composition
    DisposableEffect(Unit) {
        onDispose {
            // The `closed` check skips closing a scope that is already closed.
            if (currentKoinScope.value.closed.not()) {
                currentKoinScope.value.close()
            }
            coroutineScope.cancel()
        }
    }

    // `remember` has no keys, so this lambda is built once and keeps the `context` and scope from
    // the first composition.
    val event: (EventData) -> Unit = remember {
        { data: EventData ->
            coroutineScope.launch { eventListener.handle(data, context) }
        }
    }

    // This is recomputed only when the column count changes. A null count falls back to one
    // column.
    val columnPerRowCount = remember(viewModel.columnCount.value) {
        viewModel.columnCount.value?.toInt() ?: 1
    }

    CompositionLocalProvider(LocalEventListener provides event) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .safeDrawingPadding()
        ) {

            Column {
                TitleHeaderWidget(
                    0,
                    modifier = Modifier,
                    widgetData = headerData.value as? TitleHeaderWidgetData
                )
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columnPerRowCount),
                    state = listState,
                    contentPadding = PaddingValues(14.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    items(
                        count = list.itemCount,
                        key = {
                            list.peek(it)?.sessionId ?: it
                        }
                    ) {
                        // Indexing the paging items can trigger loading of further pages. A null
                        // placeholder renders nothing in its cell.
                        val session = list[it] ?: return@items
                        widgetRenderer.render(
                            position = it,
                            playbackSession = session,
                            modifier = Modifier.animateItemPlacement()
                        )
                    }
                    // These pagination state items come after the data items, inside the same
                    // grid.
                    paginationStateHandlerView(pagination = list, {})
                }
            }

            LoadingViewKMP(
                list = list,
            ) {
                // `NO_CONTENT_AVAILABLE` shows the empty wishlist view. Every other error type
                // shows the generic error view, whose button calls `onBackPressed`.
                when (it) {
                    ErrorType.NO_CONTENT_AVAILABLE -> {
                        EmptyWishlistView(modifier = Modifier.align(Alignment.Center))
                    }

                    else -> {
                        ErrorViewHandler(
                            modifier = Modifier.align(Alignment.Center),
                            drawableResource = BuzzUiDrawableRes.icErrorFofWishlist,
                            title = "Something went wrong!",
                            description = "Oh no, it looks like the page you're searching for can't be found right now.",
                            button = "Go back",
                            onClick = { onBackPressed() }
                        )
                    }
                }
            }
        }
    }

}

/**
 * Builds one `ImpressionEvent` for the wishlist page with the given action and extras. When
 * `analyticsManager` is null, nothing is sent.
 */
fun sendImpressionEvent(
    action: String,
    analyticsManager: EventDao?,
    extras: Map<String, String>?
) {
    analyticsManager?.insertEvent(
        ImpressionEvent(
            "impression", "wishlist_page", extras, action, "wishlist_page", null
        )
    )
}
