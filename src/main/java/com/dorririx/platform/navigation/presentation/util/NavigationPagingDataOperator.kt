/*
 * Keeps the latest paging snapshot of stream configs and replaces it on the main dispatcher. It
 * can either refresh follow state on items that support it or drop items matching a predicate,
 * then passes the new snapshot to the caller's block. Each call reads and replaces pagingData, so
 * later calls build on earlier results. While pagingData is null, nothing runs and the block is
 * never called.
 */
package com.dorririx.platform.navigation.presentation.util

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import follow.FollowAware
import app.story2.FollowData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import stream.StreamConfig

abstract class NavigationPagingDataOperator (
    val viewModelScope: CoroutineScope
) {
    var pagingData : PagingData<StreamConfig>? = null

    fun notifyViewForFollow(followData: Map<String,FollowData>, block : (PagingData<StreamConfig>) -> Unit){
        viewModelScope.launch (Dispatchers.Main) {
            pagingData?.let { data ->
                // Items that track follow state are refreshed; the rest stay unchanged
                val map = data.map { item ->
                    (item as? FollowAware<*>)?.withFollowData(followData) ?: item
                }
                pagingData = map
                block.invoke(map)
            }
        }
    }

    /**
     * The predicate selects items to remove, so a predicate that returns true for everything
     * leaves an empty stream.
     */
    fun removeWidget(filter : (StreamConfig) -> Boolean, block: (PagingData<StreamConfig>) -> Unit){
        viewModelScope.launch (Dispatchers.Main) {
            pagingData?.let {
                val filteredData = it.filter { config ->
                    !filter(config)
                }
                // The snapshot is stored before the block runs, so any call the block triggers
                // already works on the filtered data.
                pagingData = filteredData
                block.invoke(filteredData)
            }
        }
    }
}
