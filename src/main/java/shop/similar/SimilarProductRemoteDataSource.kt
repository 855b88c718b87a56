package shop.similar

import app.state2.Result2
import com.shop.common.api.data.SimilarProductModel

/**
 * The similar-products endpoint; the token may be null.
 */
interface SimilarProductRemoteDataSource {
    suspend fun fetchSimilarProducts(productId: String?, externalJwtToken: String?): Result2<SimilarProductModel>
}
