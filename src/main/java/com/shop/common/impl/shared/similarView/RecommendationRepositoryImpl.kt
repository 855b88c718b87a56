/*
 * Wraps the remote feed fetch in a cold Flow that emits Loading and then the single remote result.
 * An explicit gender takes precedence over the stored one, and the stored user id is always read.
 */
package com.shop.common.impl.shared.similarView

import app.state2.Result2
import com.shop.common.api.data.MainFeedResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import or.RecommendationRemoteDataSource
import or.RecommendationRepository
import pr.HomeLocalDataSource

class RecommendationRepositoryImpl(
    private val remoteDataSource: RecommendationRemoteDataSource,
    private val sharedPrefWrapper: HomeLocalDataSource,
) : RecommendationRepository {

        /**
         * Each collection of the returned flow reads preferences again and makes a new request.
         */
        override suspend fun fetchSimilarView(pagingKey: Int?, gender: String?): Flow<Result2<MainFeedResponse>> =
            flow {
                emit(Result2.Loading())
               //  get the gender and user id from shared preferences
                val userGender = gender ?: getSavedGender()
                val userId = getSavedUserId()

                // The stored user id is passed as glanceUserId, which the remote source sends as
                // guestUserId.
                emit(remoteDataSource.fetchSimilarView(pagingKey, userGender, userId))
            }

    fun getSavedGender(): String? {
        return sharedPrefWrapper.getString("gender",null)
    }

    fun getSavedUserId(): String? {
        return sharedPrefWrapper.getString("user_id",null)
    }

}
