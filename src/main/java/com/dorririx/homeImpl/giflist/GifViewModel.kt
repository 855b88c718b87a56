/*
 * Keeps the state for a paged GIF grid: the search text, the next-page cursor, the GIF list and
 * the last network error. searchGifs and loadTrending call the Tenor search and trending endpoints
 * through a lazily obtained network client. Each response is parsed into TenorResponseDto and
 * mapped to GifImageInfo items. A call with no pos replaces the list, and a call with pos appends
 * to it. Both store the response's next cursor, which refreshGifs then passes on. The list updates
 * only from the callback, so callers watch gifList rather than the return of the suspend calls.
 */
package com.dorririx.homeImpl.giflist

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.network.NetworkUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONException

// Class creating and managing the GIF search process
class GifViewModel {
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Resolved on first request; if componentFactory is still null at that point, the !! throws.
     */
    private val networkApiCall: NetworkClient by lazy { HomeComponentHolder.componentFactory!!.invoke().networkClient() }

    private val searchTextState = MutableStateFlow("")
    /**
     * Exposed as mutable, so callers can write it directly as well as through setSearchText.
     */
    val searchText: MutableStateFlow<String> = searchTextState

    /**
     * The paging cursor from the last successful response; empty when the response had none or
     * could not be parsed.
     */
    private val nextPosState = MutableStateFlow("")
    private val nextPos: StateFlow<String> = nextPosState

    private val gifListState = MutableStateFlow(listOf<GifImageInfo>())
    val gifList: StateFlow<List<GifImageInfo>> = gifListState

    /**
     * Holds the most recent error until another one replaces it.
     */
    private val errorState = MutableStateFlow<NetworkUtils.NetworkException?>(null)
    val error: StateFlow<NetworkUtils.NetworkException?> = errorState

    /**
     * Maps the parsed [TenorResponseDto] to the display [GifImageInfo] list, pairing each result's
     * first media entry's tinygif (URL + preview) with gif (URL + preview).
     */
    private fun TenorResponseDto?.toGifItems(): List<GifImageInfo> =
        this?.results?.map { result ->
            val media = result.media.first()
            val gif = media.gif
            val tinyGif = media.tinyGif
            GifImageInfo(
                gif_related = tinyGif.url,
                gif_related_preview = tinyGif.preview,
                gif_full = gif.url,
                gif_full_preview = gif.preview
            )
        }.orEmpty()

    fun clearGifs() {
        gifListState.value = listOf()
    }

    // Refreshes the grid based on the search string parameter.
    // Essentially reruns whichever function is running currently again.
    suspend fun refreshGifs() {
        // nextPos is never null, so both branches pass a pos and the new page is appended; for
        // example, after a response with next "12", this requests pos=12 and adds up to 12 more
        // items.
        if(searchText.value.isEmpty()) loadTrending(nextPos.value)
        else searchGifs(searchText.value, nextPos.value)
    }

    // Method to search for Gifs based on the string parameter.
    suspend fun searchGifs(searchString: String, pos: String? = null) {
        // The query goes in as q, and the cursor goes in as pos only when the caller gives one.
        val parameters = HashMap<String, String>()
        try {
            parameters["q"] = searchString
            if (pos != null) {
                parameters["pos"] = pos
            }

            // The page size of 12 is fixed in the path, and each call returns at most that many
            // results.
            networkApiCall.requestHosted("g.tenor.com/v1", "search?key=YOUR_TENOR_API_KEY&media_filter=minimal&limit=12", parameters, false, object : NetworkUtils.NetworkCallback {
                override fun onResponse(requestCode: Int, response: String) {
                    val result = GsonParser.fromJson(response, TenorResponseDto::class.java)
                    // The cursor is updated even when the parse fails, in which case it resets to
                    // empty.
                    nextPosState.value = result?.next.orEmpty()
                    // A null pos means a fresh query, so the list is replaced; otherwise the page
                    // is added to the end of what is shown.
                    if (pos == null) {
                        gifListState.value = result.toGifItems()
                    } else {
                        gifListState.value = gifListState.value.plus(result.toGifItems())
                    }
                }

                override fun onError(requestCode: Int, error: NetworkUtils.NetworkException) {
                    errorState.value = error
                }
            })
        }
        catch (exp: JSONException) {

        }

    }

    // A method to load the trending GIFs
    suspend fun loadTrending(pos: String? = null) {

        // Follows the same paging and replace-or-append rules as searchGifs, but sends no q
        // parameter.
        val parameters = HashMap<String, String>()
        try {
            if (pos != null) {
                parameters["pos"] = pos
            }

            networkApiCall.requestHosted("g.tenor.com/v1", "trending?key=YOUR_TENOR_API_KEY&media_filter=minimal&limit=12", parameters, false, object : NetworkUtils.NetworkCallback {
                override fun onResponse(requestCode: Int, response: String) {
                    val result = GsonParser.fromJson(response, TenorResponseDto::class.java)
                    nextPosState.value = result?.next.orEmpty()
                    if (pos == null) {
                        gifListState.value = result.toGifItems()
                    } else {
                        gifListState.value = gifListState.value.plus(result.toGifItems())
                    }
                }

                override fun onError(requestCode: Int, error: NetworkUtils.NetworkException) {
                    errorState.value = error
                }
            })

        }
        catch (exp: JSONException) {
        }
}

    fun clearSearchText() {
        searchTextState.value = ""
    }

    fun setSearchText(changedSearchText: String) {
        searchTextState.value = changedSearchText
    }


}
