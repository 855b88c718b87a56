package buzz.feed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * visible and count are separate streams; visible is handed out mutable.
 */
interface CartCountController {
    fun observeVisible(): MutableStateFlow<Boolean>
    fun observeCount(): StateFlow<Int>
    suspend fun refreshCart()
    suspend fun clearCart()

    suspend fun syncCart()
}
