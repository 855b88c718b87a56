/*
 * Hands out the shared Dispatchers.IO pool for blocking coroutine work.
 */
package app.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class IoDispatchers {
    fun getIo(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
