/*
 * Declares three Flow streams of Result2-wrapped cart models, keyed by nothing, by a cart item id,
 * or by an id and a quantity.
 */
package cart

import com.shop.common.api.data.CartShopModel
import kotlinx.coroutines.flow.Flow
import app.state2.Result2

interface CartFlowSource {
  fun observeCart(): Flow<Result2<CartShopModel>>
  fun observeItem(cartItemId: Long): Flow<Result2<CartShopModel>>
  fun observeQuantity(cartItemId: Long, quantity: Int): Flow<Result2<CartShopModel>>
}
