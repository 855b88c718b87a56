/*
 * Keeps one process-wide copy of the story moderation status. getStoryStatusData returns a cold
 * flow that emits Loading first. On the first collection it fetches the status with a GET and
 * stores it. Later collections replay the stored copy after a 200 ms wait.
 */
package com.dorririx.homeImpl.viewmodel.story

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.Outcome
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object StoryCycleInfoDataStore {

    /**
     * Public and writable: setting it to null makes the next collection fetch again.
     */
    var cachedStatusResponse: StoryStatusResponse? = null

    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun fetchRemoteStatus(): StoryStatusResponse? =
        BaseRemoteDataSource.asyncGET(
            url = "/story-mod-states-meta/v1",
            model = StoryStatusResponse::class
        )

    suspend fun getStoryStatusData(): Flow<Outcome<StoryStatusResponse?>> =
        flow {
            emit(Outcome.OutcomeLoading)
            // A thrown error or a null result leaves the cache null, so the next collection
            // retries the request.
            if (cachedStatusResponse == null) {
                try {
                    cachedStatusResponse = fetchRemoteStatus()
                    emit(Outcome.Success(cachedStatusResponse))
                } catch (e: Exception) {
                    emit(Outcome.Error(e))
                }
            } else {
                delay(200)
                emit(Outcome.Success(cachedStatusResponse))
            }
        }
}
