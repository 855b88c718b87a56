/*
 * Passes the feed init data straight to callRemoteBuzzFeedData and returns its Result2 unchanged,
 * with no handling of its own.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import app.state2.Result2
import io.BuzzTrendFeedInitData

internal suspend fun BuzzFeedRemoteDataSourceImpl.fetchFeedApiData(
    buzzTrendFeedInitData: BuzzTrendFeedInitData,
): Result2<FeedApiResponse> {
    return callRemoteBuzzFeedData(buzzTrendFeedInitData)
}
