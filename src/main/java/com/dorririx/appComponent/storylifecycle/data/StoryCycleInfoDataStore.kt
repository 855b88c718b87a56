/*
 * Fetches the story moderation state metadata once and keeps it in a process-wide cache, exposing
 * the outcome as a flow of loading, success or error values.
 */
package com.dorririx.appComponent.storylifecycle.data

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkResult

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object StoryCycleInfoDataStore {

    private var cachedStoryStatus : StoryStatusResult? = null

    private suspend fun fetchStatusFromRemote(): StoryStatusResult {
        return BaseRemoteDataSource.fetch("/story-mod-states-meta/v1", StoryStatusResult::class)
    }

    suspend fun getStoryStatusData(): Flow<NetworkResult<StoryStatusResult>> = flow {
        emit(NetworkResult.Loading)
        // A failed fetch leaves the cache empty, so the next collection tries the network again;
        // setCachedStatus(null) has the same effect.
        if (getCachedStatus() == null) {
            try {
                val result = fetchStatusFromRemote()
                setCachedStatus(result)
                emit(NetworkResult.Success(result))
            } catch (e: Exception) {
                emit(NetworkResult.Error(e))
            }
        } else {
            // Cached answers still arrive after a 200 ms pause following Loading.
            delay(200)
            emit(NetworkResult.Success(getCachedStatus()))
        }
    }

    fun getCachedStatus(): StoryStatusResult? {
        return cachedStoryStatus
    }

    fun setCachedStatus(new: StoryStatusResult?){
        cachedStoryStatus = new
    }

}
