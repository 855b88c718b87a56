package shop.similar

import app.state2.Result2
import com.shop.common.api.data.SimilarProductModel
import kotlinx.coroutines.flow.Flow

/**
 * Similar products of one product as a flow of results.
 */
interface SimilarProductDataSource {
    fun observeSimilarProducts(productId: String?): Flow<Result2<SimilarProductModel>>
}
