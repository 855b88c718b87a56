/*
 * Serves cart state by passing each observe call straight to the injected CartFlowSource, with no
 * caching, mapping or error handling in this class.
 */
package cart.impl

import app.state2.Result2
import cart.CartFlowSource
import cart.CartStateSource
import com.shop.common.api.data.CartShopModel
import kotlinx.coroutines.flow.Flow

class CartServiceImpl(private val cartRepository: CartFlowSource) : CartStateSource {
    override fun observeCart(): Flow<Result2<CartShopModel>> {
        return cartRepository.observeCart()
    }

    override fun observeItem(cartItemId: Long): Flow<Result2<CartShopModel>> {
        return cartRepository.observeItem(cartItemId)
    }

    /**
     * The item id and quantity are forwarded unchanged, and no range or sign check is made here.
     */
    override fun observeQuantity(cartItemId : Long, quantity : Int) : Flow<Result2<CartShopModel>> {
        return cartRepository.observeQuantity(cartItemId, quantity)
    }
}
