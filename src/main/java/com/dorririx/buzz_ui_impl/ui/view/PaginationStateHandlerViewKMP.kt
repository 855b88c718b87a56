/*
 * Draws Compose UI for the load states of a LazyPagingItems list. LoadingViewKMP reads the refresh
 * state inside a Box. It shows a loader while loading, an empty-content message once loading has
 * finished with no items, and an error message on failure. paginationStateHandlerView reads the
 * append state inside a lazy grid and adds at most one extra grid item. That item goes where the
 * function is called, so calling it after the data items puts the loader or error item after them.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.dorririx.lib_buzz_api.data.model.ErrorType
import app.playback.PlaybackSession

@Composable
fun BoxScope.LoadingViewKMP(
    list: LazyPagingItems<*>,
    loadingView: @Composable (Modifier) -> Unit = {
        loadingModifier ->
        DefaultPaginationLoaderKMP()
    },
    errorUiComposer: @Composable (errorType: ErrorType) -> Unit = { errorType ->
        when (errorType) {
            ErrorType.NO_CONTENT_AVAILABLE -> {
                Text(text = "No Content Found")
            }
            else -> {
                Text(text = "No Data Found")
            }
        }
    }
) {
    when (list.loadState.refresh) {
        LoadState.Loading -> {
            // The default loader ignores this modifier and centres itself through BoxScope.
            loadingView(Modifier.fillMaxWidth())
        }
        is LoadState.NotLoading -> {
            // Both checks are needed. With itemCount 0 but endOfPaginationReached false, nothing
            // is shown yet.
            if (list.itemCount < 1 && list.loadState.append.endOfPaginationReached)
                errorUiComposer(ErrorType.NO_CONTENT_AVAILABLE)
        }
        is LoadState.Error -> {
            // Every refresh failure maps to NO_DATA, so the default shows "No Data Found" whatever
            // the cause.
            errorUiComposer(ErrorType.NO_DATA)
        }
        else -> {
        }
    }
}

@Composable
fun BoxScope.DefaultPaginationLoaderKMP() {
    val color = Color.Black
    val strokeWidth = 4.dp
    // Needs the BoxScope receiver for align, which centres a 32dp spinner.
    CircularProgressIndicator(
        modifier = Modifier
            .size(32.dp)
            .align(Alignment.Center),
        color = color,
        strokeWidth = strokeWidth
    )
}

@OptIn(ExperimentalFoundationApi::class)
fun <T : Any> LazyGridScope.paginationStateHandlerView(
    pagination: LazyPagingItems<T>,
    paginationLoadingUi: @Composable LazyGridItemScope.() -> Unit = {
        Text(text = "Loading.....")
    },
    paginationErrorUi: @Composable LazyGridItemScope.() -> Unit = {
        Text(text = "Error .. ..")
    }
) {
    // Only the append state is read here. Refresh errors are handled by LoadingViewKMP, and
    // NotLoading adds no item.
    when (pagination.loadState.append) {
        is LoadState.Loading -> {
            //show a loader item while more pages load
            item {
                paginationLoadingUi()
            }
        }
        is LoadState.Error -> {
            //show an error item when loading more pages fails
            item {
                paginationErrorUi()
            }
        }
        else -> {
        }
    }
}
