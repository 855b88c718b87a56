/*
 * Pages the discover feed: each page URL is fetched, its JSON is turned into ordered list items,
 * and the next page's key goes back to the Paging library. Every load reports Loading, then
 * Success or Failed, through loadState. A failed load stores a closure in pendingRetry, and
 * retry() runs it once to fetch the same URL with the same callback.
 */
package com.dorririx.appComponent.discover

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import blocks.Block
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.network.NetworkUtils
import reporting.CrashReportingManager
import items.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DiscoverPageKeyedDataSource(private val discoverUrl: String) : PageKeyedDataSource<String, ListItem>() {

    // Reloads the page whose last load failed
    private var pendingRetry: (() -> Unit)? = null
    /**
     * State of the latest page load; postValue lets the network callbacks set it as well as the
     * main thread.
     */
    val loadState = MutableLiveData<NetworkState>()

    /**
     * Parsing and result delivery run on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.getDependencies()!!().crashReporter
    }

    /**
     * Used by both the initial and the later loads. The callback gets items and the next key only
     * on success, so a failed page gives the pager nothing until retry() reloads it.
     */
    private fun loadPage(pageUrl: String, callback: (List<ListItem>, String?) -> Unit) {
        loadState.postValue(NetworkState.Loading)
        NetworkUtils.fetch(pageUrl, object : NetworkUtils.NetworkCallback {
            override fun onError(i: Int, networkException: NetworkUtils.NetworkException) {
                setFailedState(pageUrl, callback)
            }

            override fun onSuccess(i: Int, s: String?) {
                if (s != null) {
                    scope.launch {
                        val pair = parseResponse(s)
                        if(pair != null) {
                            loadState.postValue(NetworkState.Success)
                            // Cleared so that a later retry() cannot refetch a page that has now
                            // loaded.
                            pendingRetry = null
                            callback(pair.first, pair.second)
                        } else setFailedState(pageUrl, callback)
                    }
                } else setFailedState(pageUrl, callback)
            }
        })
    }

    /**
     * Returns null when the data object is missing or any exception is thrown (the exception is
     * logged), and callers treat null as a failure. A missing or empty blockIds gives an empty
     * page, not a failure.
     */
    private fun parseResponse(s:String): Pair<List<ListItem>, String?>? {
        try {
            val gson = LiveStoryListener.getGson()
            val discoverResponse = gson.fromJson(s, DiscoverResponse::class.java)
            discoverResponse?.data?.let { data ->
                val nextKey = data.nextKey
                val blockMap = data.blockMap
                val blockIdsList = data.blockIds
                val blockList = arrayListOf<Block>()
                if(blockIdsList != null) {
                    // Order comes from blockIds, and ids with no entry in blockMap are dropped:
                    // ids [a, b, c] with map {a, c} give blocks a, c.
                    blockIdsList.forEach { model ->
                        blockMap?.get(model.id)?.let { block ->
                            block.blockMap = blockMap
                            block.id = model.id
                            blockList.add(block)
                        }
                    }
                }

                val listItems = blockList.map { ListItem(it.type, it, it.extra) }

                return Pair(listItems, nextKey)
            }
            return null
        }catch (e: Exception) {
            crashReportingManager.logException(e)
        }
        return null
    }

    private fun setFailedState(pageUrl: String,
                               callback: (List<ListItem>, String?) -> Unit) {
        loadState.postValue(NetworkState.Failed)
        // Only the latest failure is kept. The closure reuses the original callback, so the pager
        // still gets the result.
        pendingRetry = {
            loadPage(pageUrl, callback)
        }
    }

    fun retry() {
        // Cleared before invoking, so a repeat call does nothing and a new failure can store its
        // own retry.
        val fn = pendingRetry
        pendingRetry = null
        fn?.invoke()
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, ListItem>) {
        loadPage(params.key ) { blocks, nextPageUrl ->
            callback.onResult(blocks, nextPageUrl)
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, ListItem>) {

    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, ListItem>) {
        // No previous key is passed, so paging only moves forward, and a null nextPageUrl ends it.
        loadPage(discoverUrl) { blocks, nextPageUrl ->
            callback.onResult(blocks, null, nextPageUrl)
        }
    }
}
