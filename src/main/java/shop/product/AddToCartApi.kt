/*
 * Declares suspending calls to add an item to the cart and to fetch a product's detail model, both
 * wrapped in Result2.
 */
package shop.product

import app.state2.Result2
import com.shop.common.api.data.AddToCartRequest
import com.shop.common.api.data.PdpShopModel

interface AddToCartApi {

    /**
     * Success carries a plain String rather than a model, and the user id, JWT and device id are
     * all optional.
     */
    suspend fun addToCart( addToCartRequest: AddToCartRequest, glanceUserId: String?, isBuyNowFlow: Boolean, externalJwtToken: String?, deviceId : String?): Result2<String>
    suspend fun fetchProduct( productId: String?, glanceUserId: String?, externalJwtToken : String?): Result2<PdpShopModel>
}
