/*
 * Gives implementers a lazily created main-thread coroutine scope. ensureScope installs a new Main
 * plus SupervisorJob scope when none exists or the stored one is cancelled. cancelScope cancels
 * it, and the next ensureScope then replaces it.
 */
package com.dorririx.core.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

interface UserDeactivationAgreement {
    var coroutineScope: CoroutineScope?

    fun ensureScope() {
        if(coroutineScope == null || !coroutineScope!!.isActive) {
            val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            this.coroutineScope = coroutineScope
        }
    }

    fun cancelScope() {
        coroutineScope?.cancel()
    }
}
