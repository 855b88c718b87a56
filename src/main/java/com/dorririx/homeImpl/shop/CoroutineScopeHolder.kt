/*
 * Exposes an optional coroutine scope; cancel is a no-op while it is null.
 */
package com.dorririx.homeImpl.shop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

interface CoroutineScopeHolder {

    val coroutineScope: CoroutineScope?

    fun cancel() {
       coroutineScope?.cancel()
    }
}
