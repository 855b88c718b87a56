/*
 * Caches the story moderation-state metadata for the whole process. getStoryStatusData always
 * emits loading first. On a cache miss it fetches remotely and stores the result; on a hit it
 * replays the cached model after a 200 ms delay. clearCache makes the next collection fetch again.
 */
package com.dorririx.storylifecycle.data

import com.dorririx.core.network.NetworkResponse
import com.dorririx.platform.base.data.datasource.BaseRemoteDataSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object StoryCycleInfoDataStore {
    var cachedStoryStatus : StoryStatusModel? = null

    fun clearCache() {
        cachedStoryStatus = null
    }

    suspend fun getStoryStatusData(): Flow<NetworkResponse<StoryStatusModel>> =
        flow {
            emit(NetworkResponse.ResourceLoading)

            if(cachedStoryStatus == null){
                try {
                    val data = fetchStoryStatusRemote()
                    cachedStoryStatus = data
                    emit(NetworkResponse.ResourceSuccess(data))
                }catch (e : Exception){
                    emit(NetworkResponse.ResourceEmpty(e))
                }
            }else{
                delay(200)
                emit(NetworkResponse.ResourceSuccess(cachedStoryStatus))
            }

        }

    internal suspend fun fetchStoryStatusRemote() = BaseRemoteDataSource.asyncGet("/story-mod-states-meta/v1", StoryStatusModel::class.java)
}
