/*
 * Repository contract with the same paged fetch signature as ShopProductFlowApi, streaming
 * Result2-wrapped HomeModel results as a Flow.
 */
package app.shop.paging

import app.state2.Result2
import com.shop.common.api.data.HomeModel
import kotlinx.coroutines.flow.Flow

interface ShopProductFlowRepository {
    suspend fun fetchProducts(
        pagingKey: Int?,
        gender: String?
    ): Flow<Result2<HomeModel>>
}
