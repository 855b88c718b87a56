/*
 * Turns Paging load states into list UI. LoadingView reads only the refresh state: it shows a
 * full-size loader while loading, an empty-content error once an empty load has reached the end,
 * and a connection-aware error on failure. paginationStateHandlerView reads only the append state
 * and adds one trailing item, either a loader or an error, to a LazyColumn. The default error item
 * is PaginationError, which wires its retry to the same paged list.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.playback.PlaybackSession
import com.dorririx.buzz_ui_impl.ui.loaders.circularLoader
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.lib_analytics.TrackEngagementEvent
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_buzz_api.data.model.ErrorType
import di.NetworkConnectionManager
import org.koin.core.scope.Scope

@Composable
fun LoadingView(
    list: LazyPagingItems<PlaybackSession>,
    koinScope: Scope? = null
) {
    // Without a Koin scope the manager stays null, so a failed refresh always shows NO_DATA and
    // never NO_INTERNET.
    val networkManager = koinScope?.get<NetworkConnectionManager>()
    when (list.loadState.refresh) {
        LoadState.Loading -> circularLoader(modifier = Modifier.fillMaxSize())
        is LoadState.NotLoading -> {
            // An empty list alone shows nothing. The error appears only when append also reports
            // end of pagination, so itemCount 0 with more pages still pending renders no UI.
            if (list.itemCount < 1) {
                if (list.loadState.append.endOfPaginationReached) {
                    ErrorComposable(ErrorType.NO_CONTENT_AVAILABLE)
                }
            }
        }
        is LoadState.Error -> {
            // NO_INTERNET needs both a resolved manager and isConnected being false. Every other
            // failure maps to NO_DATA.
            if (networkManager != null && !networkManager.isConnected) {
                ErrorComposable(ErrorType.NO_INTERNET)
            } else {
                ErrorComposable(ErrorType.NO_DATA)
            }
        }
    }
}

@Composable
fun PaginationError(
    onRetry: () -> Unit
) {
    // The retry is passed to TrackEngagementEvent as its click scope under
    // "feed_pagination_retry". The text's own click handler only calls markVisible.
    TrackEngagementEvent("feed_pagination_retry", "click", clickEventScope = { onRetry() }) {
        Text(
            text = AnnotatedString("Failed to load"),
            color = Color.Black,
            textDecoration = TextDecoration.Underline,
            modifier = Modifier
                .padding(start = 16.dp, top = 60.dp, bottom = 60.dp)
                .rippleFreeClickable { markVisible() }
        )
    }
}

/**
 * Appends a loading UI and an error UI as item(s) to the end of the LazyColumn.
 * @param paginationLoadingUi The UI to be appended when the data is loading
 * @param paginationErrorUi The UI to be appended when then there is an error in fetching the data
 */

fun <T : Any> LazyListScope.paginationStateHandlerView(
    pagination: LazyPagingItems<T>,
    paginationLoadingUi: @Composable LazyItemScope.() -> Unit = {
        circularLoader(
            Modifier
                .fillMaxSize()
        )
    },
    paginationErrorUi: @Composable LazyItemScope.() -> Unit = {
        PaginationError { pagination.retry() }
    }
) {
    // Refresh loading or refresh errors never add an item here. NotLoading adds nothing, and each
    // call appends at most one item.
    when (pagination.loadState.append) {
        is LoadState.NotLoading -> Unit
        is LoadState.Loading -> item { paginationLoadingUi() }
        is LoadState.Error -> item { paginationErrorUi() }
    }
}
