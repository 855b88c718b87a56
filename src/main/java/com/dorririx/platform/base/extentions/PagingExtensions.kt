/*
 * Helpers for Paging adapters. Two read the refresh state from CombinedLoadStates. The third wraps
 * a PagingDataAdapter between header and footer load-state adapters in a ConcatAdapter, and a
 * load-state listener keeps those two in step.
 */
package com.dorririx.platform.base.extentions

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * This is true only when the refresh has finished and the source reported no further pages. It is
 * false while loading and after an error.
 */
fun CombinedLoadStates.isEndOfPagination(): Boolean {
    return this.refresh is LoadState.NotLoading && this.refresh.endOfPaginationReached
}

/**
 * True once a refresh has finished without error (it is neither loading nor failed).
 */
fun CombinedLoadStates.isLoaded(): Boolean {
    return this.refresh is LoadState.NotLoading
}

fun <T : Any, V : RecyclerView.ViewHolder> PagingDataAdapter<T, V>.withLoadStateCustomAdapters(
    header: LoadStateAdapter<*>,
    footer: LoadStateAdapter<*>
): ConcatAdapter {
    // Every load-state change sets the header from the prepend state and the footer from the
    // append state.
    this.addLoadStateListener { loadStates ->
        header.loadState = loadStates.prepend
        footer.loadState = loadStates.append
    }
    return ConcatAdapter(header, this, footer)
}
