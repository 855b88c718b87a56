package com.shop.common.impl.recommendation

import com.shop.common.api.data.HomeModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.shop.paging.ShopProductFlowApi
import app.shop.paging.ShopProductRemoteSource
import preferences.SharedPrefWrapper
import app.state2.Result2

/**
 * Repository for the recommendation feed.
 * Fills in gender and user id from shared preferences before calling the remote data source.
 */
class RecommendationRepositoryImpl(
    private val remoteDataSource: ShopProductRemoteSource,
    private val sharedPrefWrapper: SharedPrefWrapper
) : ShopProductFlowApi {

    /**
     * Emits Loading first, then one remote result. An explicit gender argument overrides the
     * stored preference.
     */
    override suspend fun fetchSimilarView(pagingKey: Int?, gender:String?): Flow<Result2<HomeModel?>> = flow {
        emit(Result2.Loading())

        val finalGender = gender ?: getGender()
        val glanceUserId: String? = getUserId()

        emit(
            remoteDataSource.fetchSimilarView(
                pagingKey = pagingKey,
                gender = finalGender,
                glanceUserId=glanceUserId
            )
        )
    }

    /**
     * Returns null when no gender has been stored.
     */
    fun getGender() : String? {
        return sharedPrefWrapper.getString("gender",null)
    }
    /**
     * Returns null when no user id has been stored.
     */
    fun getUserId() : String? {
        return sharedPrefWrapper.getString("user_id",null)
    }



}
