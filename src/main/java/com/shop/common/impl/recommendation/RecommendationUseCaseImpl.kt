/*
 * Exposes the recommendation repository as a ShopProductFlowRepository by forwarding fetchProducts
 * unchanged, with no caching, mapping or error handling of its own.
 */
package com.shop.common.impl.recommendation

import com.shop.common.api.data.HomeModel
import kotlinx.coroutines.flow.Flow
import app.shop.paging.ShopProductFlowApi
import app.shop.paging.ShopProductFlowRepository
import app.state2.Result2

class RecommendationUseCaseImpl(
    private val recommendationRepository: ShopProductFlowApi,
) : ShopProductFlowRepository {

    override suspend fun fetchProducts(pagingKey: Int?,gender: String?): Flow<Result2<HomeModel>> =
        recommendationRepository.fetchProducts(pagingKey, gender)

}
