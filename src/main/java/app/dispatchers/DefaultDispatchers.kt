/*
 * Hands out the shared Dispatchers.Default pool for CPU-bound coroutine work.
 */
package app.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatchers {
    fun getDefault(): CoroutineDispatcher {
        return Dispatchers.Default
    }
}
