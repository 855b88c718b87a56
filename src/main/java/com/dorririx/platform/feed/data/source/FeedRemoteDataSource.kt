/*
 * Fetches one feed page over the network and saves its story DET to the database in a background
 * coroutine. It returns the response only when that response holds at least one item.
 */
package com.dorririx.platform.feed.data.source

import com.dorririx.core.database.storage.DatabaseHolder
import com.dorririx.platform.core.data.json.parser.JsonMapper
import com.dorririx.platform.core.network.ServerResponse
import com.dorririx.platform.base.data.datasource.BaseRemoteDataSource
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.data.models.FeedPageFeedPageResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0

internal object FeedRemoteDataSource : FeedDataSource() {

    override suspend fun getFeedResponse(request: Request, scope: CoroutineScope): ServerResponse? {
        val response = BaseRemoteDataSource.asyncGet(
            request.uri,
            FeedPageFeedPageResponse::class.java
        )


        // The cast throws unless asyncGet returned a FeedPageFeedPageResponse, and after it
        // response is smart-cast so feedServerData can be read.
        response as FeedPageFeedPageResponse

        val det = response.feedServerData.storyDet

        // Stores the story DET in the database in the background
        scope.launch(y0.a()) {
            val json = JsonMapper.toJsonObject(det)
            DatabaseHolder.getInstance().saveDet(json)
        }

        // Missing items count as zero, so an empty or absent list yields null.
        val size = response.feedServerData.items?.size ?: 0

        return if (size > 0) {
            response
        } else {
            null
        }
    }
}
