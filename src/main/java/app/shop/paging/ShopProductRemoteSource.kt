/*
 * Declares a one-shot paged product fetch that also takes a glanceUserId and returns a single
 * Result2 rather than a Flow.
 */
package app.shop.paging

import app.state2.Result2
import com.shop.common.api.data.HomeModel

interface ShopProductRemoteSource {
    suspend fun fetchProducts(
        pagingKey: Int?,
        gender: String?,
        glanceUserId: String?
    ): Result2<HomeModel>
}
