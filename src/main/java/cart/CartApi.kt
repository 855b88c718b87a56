/*
 * Declares suspending cart calls that update an item's quantity, delete an item or fetch the cart,
 * each taking an optional external JWT and returning the cart model wrapped in Result2.
 */
package cart

import com.shop.common.api.data.CartShopModel
import app.state2.Result2

interface CartApi {

    suspend fun updateCartItem(cartItemId: Long, quantity: Int, externalJwtToken: String?): Result2<CartShopModel>

    suspend fun deleteCartItem(cartItemId: Long, externalJwtToken: String?): Result2<CartShopModel>

    suspend fun fetchCartData(externalJwtToken: String?): Result2<CartShopModel>
}
