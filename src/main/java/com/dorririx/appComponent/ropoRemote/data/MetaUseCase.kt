/*
 * Adapts a typed LiveData result into a result of list items. Success and Cached data are mapped
 * through mapItems, while errors and loading pass through unchanged.
 */
package com.dorririx.appComponent.ropoRemote.data

import androidx.lifecycle.LiveData
import com.dorririx.common.network.Result
import com.dorririx.core.genericHeaderTab.GenericUseCase
import ik.ListItem

abstract class MetaUseCase<T : Any> : GenericUseCase<Any, List<ListItem>>() {

    override fun execute(path: Any) {
        val dataSource = loadData(path)

        // A null data list is mapped as empty, and a null response becomes an empty Success.
        liveData.addSource(dataSource) { response ->
            liveData.value = when (response) {
                is Result.Success -> Result.Success(mapItems(response.data ?: emptyList()))
                is Result.Cached -> Result.Cached(mapItems(response.data ?: emptyList()))
                is Result.Error -> Result.Error(response.error)
                Result.Loading -> Result.Loading
                null -> Result.Success(emptyList())
            }
        }

    }

    abstract fun loadData(path: Any): LiveData<Result<List<T>>>

    abstract fun mapItems(items: List<T>): List<@JvmSuppressWildcards ListItem>
}
