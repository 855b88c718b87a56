/*
 * Pages the Discover feed over the network, keyed by URL. The first page comes from discoverUrl,
 * and each response supplies the next URL; backward loading does nothing. Every load sets state to
 * Loading, then Loaded or Failed. A failure stores a closure that retry() replays with the same
 * URL and callback.
 */
package com.dorririx.discover

import androidx.lifecycle.x
import androidx.paging.PageKeyedDataSource
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.models.FeedItem
import com.dorririx.core.util.NetworkUtils
import com.dorririx.ropoRemote.data.model.RemoteFeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0

class DiscoverPageKeyedDataSource(private val discoverUrl: String) : PageKeyedDataSource<String, FeedItem>() {

    private val scope = CoroutineScope(y0.a())
    // Repeats the last failed request; cleared once a page loads
    private var retryCallback: (() -> Any?)? = null
    /**
     * StateMapper exposes this to observers; it is written on every load transition.
     */
    val state = x<LoadState>()

    override fun loadAfter(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, FeedItem>) {
        // params.key is the next URL that the previous page returned.
        loadFromNetwork(params.key, callback::onResult)
    }

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<String>, callback: PageKeyedDataSource.LoadInitialCallback<String, FeedItem>) {
        // The previous key is null, so no page before the first is requested. The parsed next key
        // becomes the following page's URL, and a null key ends paging.
        loadFromNetwork(discoverUrl) { data, adjacent ->
            callback.onResult(data, null, adjacent)
        }
    }

    /**
     * Left empty because no previous key is ever issued.
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, FeedItem>) {
    }

    private fun loadFromNetwork(url: String, onPageFetched: (List<FeedItem>, String?) -> Unit) {
        state.l(LoadState.Loading)
        NetworkUtils.fetch(url, object : NetworkUtils.ResponseCallback {

            override fun onSuccess(code: Int, responseBody: String?) {
                if (responseBody != null) {
                    // Parsing and the hand-off to the paging callback run in a coroutine launched
                    // in scope.
                    scope.launch {
                        val response = parseResponseBody(responseBody)
                        if (response != null) {
                            state.l(LoadState.Loaded)
                            // Cleared so a later retry() cannot refetch a page that has already
                            // loaded.
                            retryCallback = null
                            onPageFetched(response.first, response.second)
                        } else {
                            failAndRetry(url, onPageFetched)
                        }
                    }
                } else {
                    // A null body counts as a failure, just like a network error.
                    failAndRetry(url, onPageFetched)
                }
            }

            override fun onFailure(code: Int, exception: NetworkUtils.NetworkException?) {
                failAndRetry(url, onPageFetched)
            }
        })
    }

    /**
     * Returns the items with the next key, or null when the response or its data is missing or
     * parsing throws.
     */
    private fun parseResponseBody(responseBody: String): Pair<List<FeedItem>, String?>? {
        return try {
            val feedResponse = JsonUtils.instance().fromJson(responseBody, DiscoverResponse::class.java)

            if (feedResponse != null && feedResponse.data != null) {
                val dummyAdjacent: String? = feedResponse.data.nextKey
                val itemMap = feedResponse.data.itemMap
                val entries = feedResponse.data.entries
                val feedItems = mutableListOf<RemoteFeedItem>()
                // Entries set the order, and keys with no item in itemMap are skipped. For
                // example, entries a, b, c with only a and c in the map yield [a, c].
                entries?.forEach { entry ->
                    itemMap?.get(entry.key)?.let { item ->
                        item.linkMap(itemMap)
                        item.setKey(entry.key)
                        feedItems.add(item)
                    }
                }
                val feedItemEntities = feedItems.map {
                    FeedItem(it.id, it, it.extra)
                }
                feedItemEntities to dummyAdjacent
            } else {
                null
            }
        } catch (exception: Exception) {
            // The exception becomes null, so the caller records a failed load instead of crashing.
            ErrorLogger.logException(exception)
            null
        }
    }

    private fun failAndRetry(url: String, onPageFetched: (List<FeedItem>, String?) -> Unit) {
        state.l(LoadState.Failed)
        // Captures the same URL and callback, so a retry reloads exactly the page that failed.
        retryCallback = {
            loadFromNetwork(url, onPageFetched)
        }
    }

    fun retry() {
        val callback = retryCallback
        // Cleared before invoking, so a second retry() during the reload does nothing; a new
        // failure sets it again.
        retryCallback = null
        callback?.invoke()
    }

}
