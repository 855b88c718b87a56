package buzz.feed

import kotlinx.coroutines.flow.c1_2
import kotlinx.coroutines.flow.s0_2

/**
 * visible and count are separate streams, typed s0_2 and c1_2.
 */
interface CartCountController {
    val visible: s0_2<Boolean>
    val count: c1_2<Int>
    suspend fun refreshCart()
    suspend fun clearCart()

    suspend fun syncCart()
}
