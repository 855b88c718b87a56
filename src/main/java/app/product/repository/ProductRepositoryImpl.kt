/*
 * Adapts ProductStreamApi to the ProductDetailStream interface. Each call is forwarded unchanged,
 * returning the API's Flow of Result2 directly.
 */
package app.product.repository

import app.state2.Result2
import com.shop.common.api.data.PdpShopModel
import kotlinx.coroutines.flow.Flow
import shop.product.ProductDetailStream
import shop.product.ProductStreamApi

class ProductRepositoryImpl(
    private val pdpRepository: ProductStreamApi,
) : ProductDetailStream {

    override fun observeProductDetail(productId: String?): Flow<Result2<PdpShopModel>> =
        pdpRepository.observeProduct(productId)

    /**
     * Nullable ids and the buy-now flag go to observeAddToCart as they are, and the resulting Flow
     * emits a String result.
     */
    override fun observeVariantAddToCart(
        productId: String?,
        variantId: String?,
        isBuyNowFlow: Boolean
    ): Flow<Result2<String>> = pdpRepository.observeAddToCart(productId, variantId, isBuyNowFlow)

}
