/*
 * Renders paging load states for widget lists: an animated loader, error or empty views for the
 * refresh state, and a trailing list item for the append state. LoadingView reads the refresh
 * state. When a Koin scope is given, it also reads connectivity from AppMetadata to choose between
 * no-internet and no-data errors. paginationStateHandlerView runs inside a LazyListScope builder.
 * It adds one item for append Loading or Error, and its default error UI calls retry on the same
 * LazyPagingItems.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.dorririx.composableRepository.DynamicImageFlexed
import com.dorririx.lib_buzz_api.data.model.ErrorType
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEvent

import metadata.AppMetadata

import org.koin.core.scope.Scope

import widget.WidgetData2

@Composable
fun DefaultPaginationLoader() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        DynamicImageFlexed(
            modifier = Modifier.size(80.dp).align(Alignment.Center),
            imageRes = com.dorririx.common.R.raw.dorririx_circular_loader,
            onLoadingListener = {}
            )
    }
}


@Composable
fun LoadingView(
    list: LazyPagingItems<WidgetData2>,
    koinScope: Scope? = null
) {
    // Connectivity info is only available when a Koin scope is supplied
    val appMetadata: AppMetadata? = koinScope?.get<AppMetadata>()
    // When NotLoading with no items, the empty-content error shows only once append has reached
    // the end; otherwise nothing is drawn, since more pages may still arrive.
    when (list.loadState.refresh) {

        // 1. LOADING
        LoadState.Loading -> {
            DefaultPaginationLoader()
        }


        // 2. NOT LOADING
        is LoadState.NotLoading -> {
            if (list.itemCount < 1) {
                if(list.loadState.append.endOfPaginationReached) {
                    ErrorForType(ErrorType.NO_CONTENT_AVAILABLE)
                }
            }
        }


        // 3. ERROR
        is LoadState.Error -> {
            // Without a scope appMetadata is null, so the comparison is false and NO_DATA shows;
            // NO_INTERNET appears only when connectivity is known to be down.
            if (appMetadata?.isConnected() == false){
                ErrorForType(ErrorType.NO_INTERNET)
            }else{
                ErrorForType(ErrorType.NO_DATA)
            }
        }
    }
}

@Composable
fun PaginationError(onRetry: () -> Unit) {
    // The tap is reported under a fixed element id and action before it invokes onRetry.
    EngagementEvent(
        elementId = "feed_pagination_retry",
        actionType = "click",
        onClick = { onRetry() }) {
        Text(
            modifier = Modifier.padding(vertical = 16.dp),
            text = "Something went wrong. Please tap to try again"
        )

    }
}

/**
 * Adds at most one trailing item, based on the append state. A tap on the default error UI retries
 * the failed load.
 */
fun <T : Any> LazyListScope.paginationStateHandlerView(
    pagination: LazyPagingItems<T>,
    paginationLoadingUi: @Composable LazyItemScope.() -> Unit = { DefaultPaginationLoader() },
    paginationErrorUi: @Composable LazyItemScope.() -> Unit = { PaginationError(onRetry = { pagination.retry() }) },
) {

    // Only the append state is read here; the first-page refresh state is handled by LoadingView.
    val paginationState = pagination.loadState.append

    // --- Handlers for Pagination States ---
    when (paginationState) {
        is LoadState.Loading -> {
            item { paginationLoadingUi() }
        }

        is LoadState.Error -> {
            item { paginationErrorUi() }
        }

        else -> {} // NotLoading state requires no action
    }

}
