/*
 * Declares Flow-based product observation and add-to-cart, matching ProductDetailStream's
 * signatures under different method names.
 */
package shop.product

import app.state2.Result2
import com.shop.common.api.data.PdpShopModel
import kotlinx.coroutines.flow.Flow

interface ProductStreamApi{

    fun observeProduct( productId: String?) : Flow<Result2<PdpShopModel>>
    /**
     * Both the product id and the variant id are nullable, so callers may pass null for either.
     */
    fun observeAddToCart( productId: String?, variantId: String?, isBuyNowFlow: Boolean) : Flow<Result2<String>>
}
