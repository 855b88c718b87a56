/*
 * Adapts the paging load state into a single status row: each state is bound to a
 * PagingLoadStateVH, and every created holder gets the same retry callback.
 */
package com.dorririx.core.loader

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class PagingLoadStateAdapter(private val retry: () -> Unit):
        LoadStateAdapter<PagingLoadStateVH>() {

    override fun onBindViewHolder(holder: PagingLoadStateVH, loadState: LoadState)
            = holder.bindLoadState(loadState)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState)
            = PagingLoadStateVH(parent, retry)
}
