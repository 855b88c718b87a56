/*
 * Declares a paged product fetch by optional page key and gender, returning a Flow of
 * Result2-wrapped HomeModel values.
 */
package app.shop.paging

import app.state2.Result2
import com.shop.common.api.data.HomeModel
import kotlinx.coroutines.flow.Flow

interface ShopProductFlowApi {
    suspend fun fetchProducts(
        pagingKey: Int?,
        gender: String?
    ): Flow<Result2<HomeModel>>
}
