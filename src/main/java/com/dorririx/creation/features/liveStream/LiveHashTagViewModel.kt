/*
 * Turns hashtag queries into filtered suggestion lists. fetchSuggestionsFor pushes a cache key and
 * prefix into a state flow. A collector started at construction debounces that flow by 500 ms,
 * takes the tag list for the key from a small cache or the search endpoint, and emits the tags
 * containing the prefix on suggestions.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveHashTagViewModel : ViewModel() {

    private val mutableSuggestions = MutableSharedFlow<List<String>>()

    val suggestions: SharedFlow<List<String>> = mutableSuggestions.asSharedFlow()

    /**
     * Null until the first query, and the collector skips null; as a StateFlow it ignores a query
     * equal to the current one.
     */
    private val searchQuery = MutableStateFlow<SuggestionCacheHelper?>(null)

    /**
     * Keeps at most five keys, evicting older entries beyond that.
     */
    private val suggestionCache: Cache<String, List<String>> =
        CacheBuilder.newBuilder().maximumSize(5L).concurrencyLevel(3).build()

    init {
        initiateSuggestionJob()
    }

    private fun initiateSuggestionJob() {
        viewModelScope.launch(Dispatchers.Default) {
            searchQuery
                .debounce(500)
                .collect {
                    if (it == null) return@collect
                    val suggestions = suggestionCache.getIfPresent(it.cacheKey) ?: fetchFromNetworkAndUpdateCache(it)

                    // Example: cached cat, cake, bobcat with prefix cat gives cat and bobcat,
                    // since contains matches anywhere in the tag.
                    val filtered = suggestions.filter { tag -> tag.contains(it.prefix) }
                    mutableSuggestions.emit(filtered)
                }
        }
    }

    private suspend fun fetchFromNetworkAndUpdateCache(cacheHelper: SuggestionCacheHelper) =
        withContext(Dispatchers.IO) {
            val uri = "/search/v1/hashtag/:prefix".replace(":prefix", cacheHelper.cacheKey)
            // A null response or missing tags yields an empty list that is not cached, so the key
            // is fetched again next time.
            BaseRemoteNetworkUtils.asyncCallModelResponse(
                uri,
                requestMethod = "GET",
                responseJavaClass = TagList::class.java
            )?.tags?.also {
                suggestionCache.put(cacheHelper.cacheKey, it)
            } ?: listOf()
        }

    suspend fun fetchSuggestionsFor(cacheKey: String, prefix: String) = coroutineScope {
        // coroutineScope returns only after this launched emit finishes.
        launch(Dispatchers.IO) {
            searchQuery.emit(SuggestionCacheHelper(cacheKey, prefix))
        }
    }

    @JsonClass(generateAdapter = true)
    data class TagList(@Json(name = "tags") val tags: List<String>)

    companion object {
        const val MAX_SIZE = 8
    }

    data class SuggestionCacheHelper(val cacheKey: String, val prefix: String)
}
