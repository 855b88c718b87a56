/*
 * Serves feed pages from an in-memory map keyed by request URI. cacheResponse parses a JSON array
 * into story blocks and stores them, hasResponse checks for a key, and getFeedResponse wraps the
 * stored blocks with the request's next value.
 */
package com.dorririx.platform.feed.data.source

import com.dorririx.platform.core.data.json.parser.JsonMapper
import com.dorririx.platform.core.network.ServerResponse
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.data.models.FeedResponseWrapper
import com.dorririx.platform.feed.data.models.StoryBlock
import com.dorririx.platform.feed.domain.data.models.FeedPageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap

internal object FeedLocalDataSource : FeedDataSource() {

    /**
     * The singleton's map is shared by all callers, and ConcurrentHashMap lets cache writes run
     * alongside coroutine reads.
     */
    private val responseBlockMap = ConcurrentHashMap<String, List<StoryBlock>>()

    override suspend fun getFeedResponse(request: Request, scope: CoroutineScope): ServerResponse? {
        // A fixed half-second pause comes before every lookup.
        delay(500)
        val storyBlockList = responseBlockMap[request.uri]

        return if (storyBlockList != null) {
            FeedResponseWrapper(FeedPageData(storyBlockList, request.next))
        } else {
            null
        }
    }

    fun hasResponse(key: String?): Boolean = key != null && responseBlockMap.keys.contains(key)

    fun cacheResponse(key: String?, array: JSONArray?) {
        val strArr = array.toString()
        val list: List<StoryBlock>? =
            JsonMapper.fromJsonList(strArr, StoryBlock::class.java)

        // A null key, a failed parse or an empty list leaves any earlier entry for that key
        // unchanged.
        if (key != null && list != null && list.isNotEmpty()) {
            responseBlockMap[key] = list
        }
    }

}
