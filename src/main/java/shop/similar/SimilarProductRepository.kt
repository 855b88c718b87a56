package shop.similar

import app.state2.Result2
import com.shop.common.api.data.SimilarProductModel
import kotlinx.coroutines.flow.Flow

/**
 * What the similar-products view model reads.
 */
interface SimilarProductRepository {
    fun observeSimilarProducts(productId: String?): Flow<Result2<SimilarProductModel>>
}
