/*
 * Fetches one page of collection data as a cold flow, adding a stored user id to the caller's
 * paging key and limit before calling the remote source.
 */
package com.shop.cfts.repository

import app.state2.Result2
import com.shop.common.api.data.CollectionResponse
import cr.CftsRemoteSource
import cr.CftsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pr.HomeLocalDataSource

internal class CftsRepositoryImpl(
    private val remoteDataSource: CftsRemoteSource,
    private val sharedPrefWrapper: HomeLocalDataSource,
) : CftsRepository {
    override suspend fun getCfts(
        pagingKey: String?,
        limit: Int?
    ): Flow<Result2<CollectionResponse>> {
        return flow {
            emit(Result2.Loading())
            // The user id is read when the flow is collected, not when getCfts is called.
            emit(remoteDataSource.getCfts(pagingKey, limit, getUserId()))
        }
    }

    fun getUserId(): String? {
        return sharedPrefWrapper.getString("user_id", null)
    }

}
