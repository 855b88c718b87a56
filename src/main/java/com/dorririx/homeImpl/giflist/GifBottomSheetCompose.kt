/*
 * Shows a modal bottom sheet for picking GIFs and fills it from a GifViewModel.
 * GifBottomSheetCompose records an impression, opens the sheet straight to full height and asks
 * for trending GIFs once. GifScreen stacks a search bar over a two-column grid, and both share one
 * LazyGridState and view model. The grid shows a spinner while the list is empty, hides the soft
 * keyboard when it scrolls, and asks for the next page as the last visible item nears the end.
 * Both ways of closing clear the search text before calling onClose.
 */
package com.dorririx.homeImpl.giflist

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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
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
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.composableRepository.keyboardInputContent
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyDataEngagement
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyDataImpression
import com.dorririx.lib_vibe_ui.kmp.analytics.markTracked
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun GifBottomSheetCompose(
    viewModel: GifViewModel,
    onGifSelected: (String) -> Unit,
    onClose: () -> Unit,
    stickyCreationData: StickyCreationEventDataHolder?,
    keyboardListener: InputConnectionHandler
) {
    // Wrapped in updated state so the reads inside the remember block below see the current
    // configuration and density.
    val configuration by rememberUpdatedState(LocalConfiguration.current)
    val density by rememberUpdatedState(LocalDensity.current)
    // Remembered without a key, so a different viewModel passed on a later recomposition is not
    // picked up; every later use reads this holder.
    val gifViewModel = remember { mutableStateOf(viewModel) }

    // Computed once, as 70% of the screen height in dp: an 800dp screen gives 560dp. Because
    // remember has no key, the height is not recalculated when the configuration changes.
    val height = remember {
        with(density) {
            (configuration.screenHeightDp * 0.7f).dp
        }
    }

    TrackImpressionEvent(
        "sticky_creation",
        "view_gif_sheet",
        sourceComponent = "gif_bottom_sheet"
    ) {
        // Sticky creation data is attached only when a holder was passed, but the event is marked
        // tracked in both cases.
        if (stickyCreationData != null)
            stickyCreationData.addStickyDataImpression(this)
        markTracked()
    }

    val coroutineScope = rememberCoroutineScope()
    // confirmValueChange always returns true, so no state change is vetoed; it is used only to
    // clean up when the target is Hidden. With skipHalfExpanded, show() goes straight to the
    // expanded state.
    val modalSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = {
            if (it == ModalBottomSheetValue.Hidden) {
                gifViewModel.value.clearSearchText()
                onClose()
            }
            true
        },
        skipHalfExpanded = true
    )

    val sheetShape = MaterialTheme.shapes.large.copy(
        topStart = CornerSize(12.dp),
        topEnd = CornerSize(12.dp)
    )

    // The layout has empty main content and only hosts the sheet, over a translucent white
    // background.
    ModalBottomSheetLayout(
        sheetContent = {
            GifScreen(
                modifier = Modifier.height(height),
                gifViewModel = gifViewModel.value,
                onGifSelected = onGifSelected,
                onCloseClick = {
                    coroutineScope.launch {
                        // hide() suspends until the sheet is hidden, so the search text is cleared
                        // and onClose runs only after that.
                        modalSheetState.hide()
                        gifViewModel.value.clearSearchText()
                        onClose()
                    }
                },
                stickyCreationData = stickyCreationData,
                keyboardListener = keyboardListener
            )
        },
        modifier = Modifier.background(Color(0x99FFFFFF)),
        sheetState = modalSheetState,
        sheetShape = sheetShape,
        sheetBackgroundColor = Color.Transparent,
        content = {}
    )

    // The key is the remembered holder, which never changes, so this runs once each time the sheet
    // enters composition. show() suspends until the sheet is open, so the trending load starts
    // only afterwards.
    LaunchedEffect(gifViewModel) {
        // completely open modalSheetState
        modalSheetState.show()

        // Trigger initial load of data
        gifViewModel.value.loadTrending()
    }
}

@Composable
fun GifScreen(
    modifier: Modifier,
    gifViewModel: GifViewModel,
    onGifSelected: (String) -> Unit,
    onCloseClick: () -> Unit,
    stickyCreationData: StickyCreationEventDataHolder?,
    keyboardListener: InputConnectionHandler
) {
    keyboardInputContent(keyboardListener) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top
        ) {
            // collectAsState() without an initial value works on a StateFlow, so the grid starts
            // from the flow's current list.
            val gifList = gifViewModel.getGifList().collectAsState()
            // The same grid state goes to the search bar's callbacks and to the grid itself.
            val state: LazyGridState = rememberLazyGridState()

            TheSearchBar(
                state,
                gifViewModel,
                onCloseClick,
                stickyCreationData
            )
            TheContent(state, gifViewModel, gifList, onGifSelected)
        }
    }
}

/**
 * Calls onLoadMore when the last visible item comes within buffer items of the end of the loaded
 * list.
 */
@Composable
private fun InfiniteGridHandler(
    gridState: LazyGridState,
    buffer: Int = 15,
    onLoadMore: () -> Unit
) {
    val loadMore = remember {
        derivedStateOf {
            with(gridState.layoutInfo) {
                // Index 0 is used when nothing is laid out yet.
                val lastVisibleItem = visibleItemsInfo.lastOrNull()?.index ?: 0
                // With 40 items and buffer 15 the limit is 25: last index 24 gives 25 > 25, false;
                // index 25 gives 26 > 25, true. Any list shorter than the buffer is true at once.
                lastVisibleItem + 1 > (totalItemsCount - buffer)
            }
        }
    }

    // distinctUntilChanged makes onLoadMore fire on the first true and on each later change from
    // false to true, not on every scroll frame. If a load does not push the end past the buffer,
    // no further call is made until the value drops and rises again.
    LaunchedEffect(loadMore) {
        snapshotFlow { loadMore.value }
            .distinctUntilChanged()
            .collect { shouldLoadMore ->
                if (shouldLoadMore) {
                    onLoadMore()
                }
            }
    }
}

@Composable
private fun TheContent(
    gridState: LazyGridState,
    gifViewModel: GifViewModel,
    listItems: State<List<GifImageInfo>>,
    onGifSelected: (String) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current

    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // One selection holder, starting from a default GifImageInfo, is shared by every grid
        // item.
        var currentSelectedItem = remember { mutableStateOf(GifImageInfo()) }

        // While the list is empty a centred spinner takes the place of the grid, and no paging
        // handler is composed.
        if (listItems.value.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        } else {
            // Hides the soft keyboard as soon as the grid is scrolled
            val connection = object : NestedScrollConnection {
                override fun onPreScroll(
                    available: Offset,
                    source: NestedScrollSource
                ): Offset{
                    // The controller can be null, hence the safe call. The super call returns
                    // Offset.Zero, so none of the scroll is consumed.
                    keyboardController?.hide()
                    return super.onPreScroll(available, source)
                }
            }

            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                state = gridState,
                modifier = Modifier
                    .nestedScroll(connection)
                    .fillMaxSize()
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Lazy grid keys must be unique, so two entries with the same gifUrl string would
                // make the grid throw. Each item gets a fresh GifImageInfo made from the string
                // forms of the URL and preview.
                items(listItems.value, key = { it.gifUrl.toString() }) { item ->
                    GifItemContent(GifImageInfo(item.gifUrl.toString(), item.gifPreview.toString()), onGifSelected, currentSelectedItem)
                }
            }

            InfiniteGridHandler(
                gridState, onLoadMore = {
                    coroutineScope.launch {
                        // Paging runs in this composable's coroutine scope, which is cancelled
                        // when it leaves composition.
                        loadNextGifs(gifViewModel)
                    }
                }
            )
        }
    }
}

@Composable
private fun TheSearchBar(
    gridState: LazyGridState,
    gifViewModel: GifViewModel,
    onCloseClick: () -> Unit,
    stickyCreationData: StickyCreationEventDataHolder?
) {
    val coroutineScope = rememberCoroutineScope()
    // Shows an empty string until the search text flow emits.
    val searchText = gifViewModel.getSearchText().collectAsState("")

    TrackEngagementEvent(
        "sticky_creation",
        "click",
        "search_gif",
        sourceComponent = "gif_bottom_sheet"
    ) {
        // As with the impression, sticky data is added only when a holder exists.
        if (stickyCreationData != null)
            stickyCreationData.addStickyDataEngagement(this)
        // The grid state and coroutine scope go into the callback factories, and the text change
        // callback also receives the engagement scope.
        searchBar(
            state = searchText,
            hint = "Search \"GIFs\"",
            onValueChange = searchTextChanged(gifViewModel, coroutineScope, searchText, gridState, this),
            onClosed = searchClosed(gifViewModel, onCloseClick),
            onSearch = searchSubmitted(
                viewModel = gifViewModel,
                coroutineScope = coroutineScope,
                state = gridState,
            )
        )
    }
}
