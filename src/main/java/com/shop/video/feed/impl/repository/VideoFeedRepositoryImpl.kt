/*
 * Builds the video feed stream as a flow that first emits a loading state and then the remote data
 * source's single result, passing along a user id read from local storage.
 */
package com.shop.video.feed.impl.repository

import app.state2.Result2
import com.shop.common.api.data.VideoFeedData
import com.shop.video.feed.impl.dataSource.VideoFeedRemoteDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pr.HomeLocalDataSource

class VideoFeedRepositoryImpl(
    private val videoFeedRemoteDataSource : VideoFeedRemoteDataSource,
    private val sharedPrefWrapper: HomeLocalDataSource

) : VideoFeedRepository{
    override suspend fun getVideoFeedData(
        productId : String?,
        pagingKey : Long?,
        limit : Int?
    ): Flow<Result2<VideoFeedData>> = flow {
        emit(Result2.Loading())
        // The user id is read again each time the flow is collected, and is null when no "user_id"
        // entry exists.
        emit(videoFeedRemoteDataSource.getVideoFeedData(productId, pagingKey, limit, userId = getUserId()))
    }
    fun getUserId():String?{
        return sharedPrefWrapper.getString("user_id",null)
    }
}
