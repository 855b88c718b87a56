/*
 * Loads the collection list page by page into Compose state. getCftsData does nothing unless
 * listState is IDLE, then collects one use case flow. The first page, keyed "0", replaces the list
 * and publishes its current key, and later pages append. canLoadMore tells the UI whether another
 * page can be requested.
 */
package com.shop.cfts.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state2.Result2
import com.shop.common.api.ListState
import com.shop.common.api.data.CollectionItem
import cr.CftsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CftsViewModel constructor(private val cftsUseCase: CftsUseCase) :
    ViewModel() {
    private val mutablePagingKey = MutableStateFlow<String?>(null)
    val pagingKeyFlow: StateFlow<String?> = mutablePagingKey
    val cftsList: SnapshotStateList<CollectionItem> = mutableStateListOf<CollectionItem>()

    /**
     * Holds the key sent for the next page. "0" means the first page, and the key only advances
     * when a page returns items and a next key.
     */
    private var pagingKey by mutableStateOf("0")
    var listState by mutableStateOf(com.shop.common.api.ListState.IDLE)

    fun canLoadMore(): Boolean {
        // Returns false until a next key is stored, during any load, and after exhaustion or a
        // first-page error.
        return pagingKey != "0" && listState == com.shop.common.api.ListState.IDLE
    }

    fun getCftsData(): Job = viewModelScope.launch {
        if (listState != com.shop.common.api.ListState.IDLE) return@launch
        listState =
            if (pagingKey == "0") com.shop.common.api.ListState.LOADING else com.shop.common.api.ListState.PAGINATING
        withContext(Dispatchers.IO) {
        cftsUseCase.getCfts(pagingKey = pagingKey, 10)
            .collect { response ->
                when (response) {
                    is Result2.Success -> {
                        if (response.data == null) {
                            // A success without data is an error only on the first page. A later
                            // page returns to IDLE, so it can be retried.
                            listState =
                                if (pagingKey == "0") com.shop.common.api.ListState.ERROR else com.shop.common.api.ListState.IDLE
                            return@collect
                        }
                        // First page replaces the list and publishes the current key
                        if (pagingKey == "0") {
                            mutablePagingKey.emit(response.data.currentKey)
                            cftsList.clear()
                        }
                        cftsList.addAll(response.data.items ?: emptyList())
                        // Paging continues only with both a next key and a non-empty page. An
                        // empty page that has a next key still ends paging.
                        if ((response.data.nextKey != null).and(
                                response.data.items?.isNotEmpty() ?: false
                            )
                        ) {
                            response.data.nextKey?.let { pagingKey = it }
                            listState = com.shop.common.api.ListState.IDLE
                        } else
                            listState = com.shop.common.api.ListState.PAGINATION_EXHAUST
                    }
                    is Result2.Error -> {
                        // An error after the first page keeps the loaded items and resets to IDLE,
                        // so canLoadMore allows a retry with the same key.
                        listState =
                            if (pagingKey == "0") com.shop.common.api.ListState.ERROR else com.shop.common.api.ListState.IDLE
                    }
                    else -> {
                    }
                }
            }
        }
    }

    companion object
}
