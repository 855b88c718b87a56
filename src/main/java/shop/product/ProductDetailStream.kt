/*
 * Exposes product detail and variant add-to-cart as Flows of Result2, using the same parameter and
 * result shapes as ProductStreamApi.
 */
package shop.product

import app.state2.Result2
import com.shop.common.api.data.PdpShopModel
import kotlinx.coroutines.flow.Flow

interface ProductDetailStream{
    fun observeProductDetail( productId: String?) : Flow<Result2<PdpShopModel>>

    /**
     * The add-to-cart flow emits a String on success, matching AddToCartApi.addToCart.
     */
    fun observeVariantAddToCart( productId: String?, variantId: String?, isBuyNowFlow: Boolean) : Flow<Result2<String>>

}
