/*
 * Serves feed pages from an in-memory store of story blocks keyed by request uri. cacheStoryBlocks
 * parses a JSON array and stores the result. getResponse waits, then wraps the stored list with
 * the request's next value into a page. Because it is a singleton object, every caller shares the
 * cache, and a uri must be cached before it can be read.
 */
package com.dorririx.appComponent.feed.data.source

import com.dorririx.common.gson.GsonParser
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.data.models.StoryBlock
import com.dorririx.platform.navigation.data.datasource.BaseLocalDataSource
import com.dorririx.platform.navigation.data.datasource.InvalidResponseException
import feedresponse.FeedPageResponse
import feedresponse.FeedPageSuccess
import storyblocks.StoryBlockPage
import kotlinx.coroutines.delay
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap

object FeedLocalDataSource: BaseLocalDataSource<FeedPageResponse>() {

    /**
     * A concurrent map lets writes from cacheStoryBlocks and reads from getResponse happen on
     * different threads.
     */
    private val responseCache: ConcurrentHashMap<String, List<StoryBlock>> = ConcurrentHashMap()

    override suspend fun getResponse(request: Request?): FeedPageResponse {
        // Every response waits 500 ms before the lookup, even when the entry is already present.
        delay(500)
        // ConcurrentHashMap rejects null keys, so a missing uri is treated as a cache miss
        val response = request?.uri?.let { responseCache[it] }
        // An empty cached list is treated the same as a missing one and causes an exception.
        if (response.isNullOrEmpty()) {
            throw InvalidResponseException(request?.uri)
        }
        return FeedPageSuccess(StoryBlockPage(response, request?.next))
    }

    fun cacheStoryBlocks(uri: String?, storyBlocks: JSONArray?) {
        val parsedList: List<StoryBlock>? = GsonParser.parseList(storyBlocks.toString(), StoryBlock::class.java)
        // A null uri or an empty or null parse result leaves any existing entry unchanged. Caching
        // the same uri again replaces the old list.
        if (uri != null && !parsedList.isNullOrEmpty()) {
            responseCache[uri] = parsedList
        }
    }
}
