/*
 * Saves a processed network response through the owner's source, then reloads from the database on
 * the main dispatcher and feeds that data into the source's result.
 */
package com.dorririx.palette

import com.dorririx.core.network.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FetchFromNetworkResult(val owner: PaletteBoundResources, val response: NetworkResponse) {
    suspend fun run(coroutineScope: CoroutineScope) {
        owner.source.let {
            it.saveResult(it.processResponse(response))
        }
        // This launch begins only after saveResult returns; the reload and addSource run on Main,
        // while the save runs on the caller's dispatcher.
        coroutineScope.launch(Dispatchers.Main) {
            owner.source.let {
                val updatedSource = it.loadFromDb()
                it.result.addSource(updatedSource){owner.source.setValue(it)}
            }
        }
    }
}
