/*
 * Runs an action repeatedly on an async coroutine, calling it first and then waiting repeatMillis,
 * until the scope's job is cancelled.
 */
package com.dorririx.creation.util.kotlinExtensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal fun CoroutineScope.launchPeriodicAsync(action: () -> Unit, repeatMillis: Long) = async {
    while (isActive) {
        action.invoke()
        delay(repeatMillis)
    }
}
