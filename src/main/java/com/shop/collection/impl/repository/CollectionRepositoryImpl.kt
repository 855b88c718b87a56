/*
 * Reads the stored gender and user id from the local data source under fixed keys, and wraps one
 * remote collection fetch in a cold flow that first emits Loading and then the fetch result.
 */
package com.shop.collection.impl.repository

import app.state2.Result2
import com.shop.common.api.data.CollectionResponse
import domain.CollectionRemoteSource
import domain.CollectionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import cache.HomeCache
import parser.CollectionParser
import preferences.HomeLocalDataSource

class CollectionRepositoryImpl(
    private val remoteDataSource: CollectionRemoteSource,
    private val sharedPrefWrapper: HomeLocalDataSource,
    private val mockData: HomeCache,
    private val collectionParser: CollectionParser,
) : CollectionRepository {

    override fun getGender(): String? {
        return sharedPrefWrapper.getString("gender", null)
    }

    override suspend fun getCollectionData(
        gender: String?,
        collectionId: String?,
        pagingKey: Int?,
        limit: Int?
    ): Flow<Result2<CollectionResponse>> = flow {
        emit(Result2.Loading())

        // The user id is read again each time the flow is collected, so a changed stored id
        // applies to the next collection without rebuilding the repository.
        val result = remoteDataSource.fetchCollection(gender, collectionId, pagingKey, limit,this@CollectionRepositoryImpl.getUserId())

        emit(result)
    }


    fun getUserId(): String? {
        return sharedPrefWrapper.getString("user_id", null)
    }
}
