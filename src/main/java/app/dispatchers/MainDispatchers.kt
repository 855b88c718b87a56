/*
 * Hands out Dispatchers.Main, which runs coroutines on the UI thread.
 */
package app.dispatchers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class MainDispatchers {
    fun getMain(): MainCoroutineDispatcher {
        return Dispatchers.Main
    }
}
