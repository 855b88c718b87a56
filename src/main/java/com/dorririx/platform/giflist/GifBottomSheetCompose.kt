/*
 * Shows a modal bottom sheet holding a searchable two-column grid of GIFs that loads more items as
 * the user scrolls, driven by a GifViewModel. GifBottomSheetCompose opens the sheet and starts the
 * first load. When the sheet is hidden or closed, it clears the view model and calls onClose.
 * GifScreen collects the item list and creates one LazyGridState, which it shares between the
 * search bar and the grid, so a new query can scroll the grid back to the top. TheContent shows a
 * spinner while the list is empty and otherwise shows the grid, with InfiniteGridHandler asking
 * for more items near the end. Impression and engagement events include sticky creation data when
 * it is given.
 */
package com.dorririx.platform.giflist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventData
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyCreationEngagementData
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyCreationImpressionData
import com.dorririx.buzz_ui_impl.ui.screen.sendImpressionEvent
import keyboard.GifAnalyticsListener
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Entry point. It sends an impression event, hosts the sheet, and closes through either the
 * sheet's own Hidden change or the close action passed to GifScreen.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GifBottomSheetCompose(
    viewModel: GifViewModel,
    onGifSelected: (String) -> Unit,
    onClose: () -> Unit,
    stickyCreationData : StickyCreationEventData?,
    keyboardListener: GifAnalyticsListener?
) {
    val configuration by rememberUpdatedState(LocalConfiguration.current)
    val density by rememberUpdatedState(LocalDensity.current)
    // The remembered holder keys the LaunchedEffect below. The effect therefore runs once while
    // this composable stays in composition, and the holder keeps the first view model it was
    // given.
    val gifViewModel = remember { mutableStateOf(viewModel) }
    // The sheet takes 70% of the screen height.
    val height = remember {
        // This value is computed only once, on first composition. For example, a screenHeightDp of
        // 800 gives a height of 560.dp.
        with(density) {
            (configuration.screenHeightDp * 0.7f).dp
        }
    }
    // Sticky creation fields are added to the event before it is sent, and only when that data is
    // non-null.
    TrackImpressionEvent("sticky_creation","view_gif_sheet",flowFrom = "gif_bottom_sheet"){
        if (stickyCreationData != null) {
            addStickyCreationImpressionData(stickyCreationData, this)
        }
        this.sendImpressionEvent()
    }

    val coroutineScope = rememberCoroutineScope()
    // The sheet starts Hidden so that show() below can animate it up. With skipHalfExpanded, the
    // only values it uses are Hidden and Expanded. confirmValueChange always returns true, so no
    // change is refused, and a move to Hidden clears the view model and closes.
    val sheetState =
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = {
                if (it == ModalBottomSheetValue.Hidden) {
                    gifViewModel.value.clear()
                    onClose()
                }
                true
            },
            skipHalfExpanded = true
        )

    // The layout's own content is empty. It only places the sheet over a translucent white
    // background.
    ModalBottomSheetLayout(
        sheetContent = {
            GifScreen((Modifier.height(height)), gifViewModel.value, onGifSelected, {
                // hide() suspends until its animation ends, so the sheet slides away before the
                // view model is cleared and the caller is told.
                coroutineScope.launch {
                    sheetState.hide()
                    gifViewModel.value.clear()
                    onClose()
                }
            }, stickyCreationData, keyboardListener)
        },
        modifier = Modifier.background(Color(0x99FFFFFF)),
        sheetState = sheetState,
        sheetShape = MaterialTheme.shapes.medium.copy(topStart = CornerSize(12.dp), topEnd = CornerSize(12.dp)),
        sheetBackgroundColor = Color.Unspecified,
    ) {}

    // show() suspends until the sheet is shown, so load() starts only after that. Until items
    // arrive, the grid area shows its spinner.
    LaunchedEffect(gifViewModel) {
        sheetState.show()
        gifViewModel.value.load()
    }
}

/**
 * Lays out the search bar above the grid. Both use the same grid state and view model.
 */
@Composable
fun GifScreen(
    modifier: Modifier,
    gifViewModel: GifViewModel,
    onGifSelected: (String) -> Unit, onCloseClick: () -> Unit,
    stickyCreationData : StickyCreationEventData?, keyboardListener: GifAnalyticsListener?
   ) {
    com.dorririx.composableRepository.KeyboardService(eventListener = keyboardListener){
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This collected list decides both whether the spinner shows and what the grid
            // contains.
            val listItems = gifViewModel.items().collectAsState()
            // The search bar gets this same state so it can call scrollToItem(0) on the grid.
            val state = rememberLazyGridState()

            TheSearchBar(
                gridState = state,
                gifViewModel = gifViewModel,
                onCloseClick = onCloseClick,
                stickyCreationData = stickyCreationData
            )

            TheContent(
                gridState = state,
                gifViewModel = gifViewModel,
                listItems = listItems,
                onGifSelected = onGifSelected
            )
        }
    }

}

/**
 * Calls onLoadMore each time the grid's last visible item comes within buffer items of the end.
 */
@Composable
private fun InfiniteGridHandler(
    gridState: LazyGridState,
    buffer: Int = 15,
    onLoadMore: () -> Unit
) {
    // True once the last visible item comes within `buffer` items of the end of the grid.
    val loadMore = remember {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // For example, with 40 items and a buffer of 15, this becomes true once the last
            // visible index reaches 25, because 26 > 25.
            lastVisibleItem + 1 > (layoutInfo.totalItemsCount - buffer)
        }
    }

    // distinctUntilChanged means onLoadMore runs only when the flag changes from false to true,
    // not on every scroll frame. Once new items raise the total, the flag drops back to false, so
    // the next approach to the end triggers another load. If a load adds nothing, the flag stays
    // true and no further calls are made.
    LaunchedEffect(loadMore) {
        snapshotFlow { loadMore.value }
            .distinctUntilChanged()
            .collect {
                if (it) onLoadMore.invoke()
            }
    }
}

/**
 * Shows either a spinner or the paged grid, and turns taps on cells into onGifSelected calls with
 * the item's url.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun TheContent(
    gridState: LazyGridState,
    gifViewModel: GifViewModel,
    listItems: State<List<GifItem>>,
    onGifSelected: (String) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val localKeyboardController = LocalSoftwareKeyboardController.current

    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        val currentSelectedItem = remember { mutableStateOf(GifItem()) }

        // The spinner shows whenever the list is empty, including before the first load finishes.
        if (listItems.value.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        } else {
            LazyVerticalGrid (
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .nestedScroll(object : NestedScrollConnection {
                        // Hide the keyboard as soon as the user scrolls the grid.
                        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                            localKeyboardController?.hide()
                            // The super call consumes nothing, so the grid still scrolls normally
                            // after the keyboard is hidden.
                            return super.onPreScroll(available, source)
                        }
                    })
                    .fillMaxSize()
                    .align(Alignment.CenterHorizontally),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The url is the item key, so urls must not repeat within the list, because lazy
                // grid keys have to be unique.
                items(listItems.value, key = { it.url }) { item ->
                    GifCell(gifItem = item, onGifCellClicked = {
                        currentSelectedItem.value = item
                        onGifSelected(item.url)
                    })
                }
            }

            // This handler is composed only when the list is non-empty, so no paging happens while
            // the spinner is shown.
            InfiniteGridHandler(
                gridState = gridState,
                onLoadMore = {
                    coroutineScope.launch {
                        gifViewModel.loadMore()
                    }
                }
            )
        }
    }
}

/**
 * Wraps the search bar in an engagement event and turns typing, searching and closing into view
 * model calls and grid scrolls.
 */
@Composable
private fun TheSearchBar(
    gridState: LazyGridState,
    gifViewModel: GifViewModel,
    onCloseClick: () -> Unit,
    stickyCreationData : StickyCreationEventData?
) {
    val coroutineScope = rememberCoroutineScope()
    // The text shows an empty string until the view model's flow emits.
    val searchText = gifViewModel.searchText().collectAsState(initial = "")

    TrackEngagementEvent(eventCategory = "sticky_creation","click","search_gif",flowFrom = "gif_bottom_sheet"
    ){
        if (stickyCreationData != null) {
            addStickyCreationEngagementData(stickyCreationData, this)
        }
        // Each text change starts a search and scrolls the grid to the top, so new results are
        // shown from their first item. The close action clears the view model before calling
        // onCloseClick.
        SearchBar(
            text = searchText,
            hint = "Search \"GIFs\"",
            onTextChange = { text ->
                gifViewModel.search(text)
                coroutineScope.launch { gridState.scrollToItem(0) }
            },
            onClose = { gifViewModel.clear(); onCloseClick.invoke() },
            onSearch = {
                coroutineScope.launch { gridState.scrollToItem(0) }
            })
    }
    }
