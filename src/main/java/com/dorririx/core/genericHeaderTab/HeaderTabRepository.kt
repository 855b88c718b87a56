/*
 * Loads header-tab data for a url through a NetworkBoundResource built per call. It reads the
 * local source first and, on the network path, uses the remote source's string outcome parsed by
 * the converter. Fetched data is saved locally under the same url, and each result's det object is
 * bulk-saved into the EventCache. A single repository instance is shared process-wide.
 */
package com.dorririx.core.genericHeaderTab

import androidx.lifecycle.LiveData
import com.dorririx.common.network.Outcome
import com.dorririx.core.network.NetworkBoundResource
import eventlog.EventCache
import org.json.JSONObject

class HeaderTabRepository private constructor(
    private val localHeaderTabSource: HeaderTabLocalSource,
    private val remoteHeaderTabSource: HeaderTabResponseConverter
) {

    fun fetchHeaderTab(url: String): LiveData<Outcome<HeaderTabData>> =
        object : NetworkBoundResource<HeaderTabData, String>(){
            override fun processResponse(response: Outcome<String>): HeaderTabData =
                remoteHeaderTabSource.parse(response)

            override fun saveCallResult(item: HeaderTabData) =
                localHeaderTabSource.save(url, item)

            // A remote fetch is wanted only when nothing is stored locally for the url.
            override fun shouldFetch(data: HeaderTabData?): Boolean = data == null

            override fun loadFromLocal(): LiveData<HeaderTabData> =
                localHeaderTabSource.fetch(url)

            override fun fetchFromRemote(): LiveData<Outcome<String>> =
                remoteHeaderTabSource.fetch(url)

            override fun onFetchStarted() = Unit

            override fun onResult(data: HeaderTabData?) {
                super.onResult(data)
                // Hand the response's event details over to the event cache
                data?.det?.let {
                    EventCache.getInstance().saveBulk(it)
                }
            }

        }.asLiveData()


    companion object {

        @Volatile
        private var instance: HeaderTabRepository? = null

        // Double-checked locking: once an instance exists, later arguments are ignored and the
        // first sources stay in use.
        fun getInstance(
            localHeaderTabSource: HeaderTabLocalSource,
            remoteHeaderTabSource: HeaderTabResponseConverter
        ): HeaderTabRepository {
            return instance ?: synchronized(this) {
                instance ?: HeaderTabRepository(localHeaderTabSource, remoteHeaderTabSource).also {
                    instance = it
                }
            }
        }
    }

}
