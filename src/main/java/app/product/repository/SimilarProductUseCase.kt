/*
 * Exposes SimilarProductDataSource through the SimilarProductRepository interface, forwarding the
 * possibly null product id and returning the source's Flow of Result2 as it is.
 */
package app.product.repository

import app.state2.Result2
import com.shop.common.api.data.SimilarProductModel
import kotlinx.coroutines.flow.Flow
import shop.similar.SimilarProductDataSource
import shop.similar.SimilarProductRepository

class SimilarProductUseCase(
    private val similarProductRepository: SimilarProductDataSource
): SimilarProductRepository {


    override fun observeSimilarProducts(productId: String?): Flow<Result2<SimilarProductModel>> = similarProductRepository.observeSimilarProducts(productId)

}
