/*
 * Suspends the caller for four seconds, and the wait ends early if the coroutine is cancelled.
 */
package com.dorririx.creation.features.liveStream

import kotlinx.coroutines.delay

private suspend fun delayInit() {
    delay(timeMillis = 4_000)
}
