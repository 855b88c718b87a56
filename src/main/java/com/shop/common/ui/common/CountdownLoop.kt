/*
 * Updates a Compose state countdown from a coroutine, recomputing the remainder from the uptime
 * clock on each wake so late delays cause no drift.
 */
package com.shop.common.ui.common

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Counts timeLeft down from initialMillis, waking at most every step milliseconds.
internal suspend fun CoroutineScope.countdownLoop(
    timeLeft: MutableState<Long>,
    initialMillis: Long,
    step: Long
) {
    val start = SystemClock.uptimeMillis()

    while (isActive && timeLeft.value > 0L) {
        val elapsed = (SystemClock.uptimeMillis() - start).coerceAtLeast(0L)
        timeLeft.value = (initialMillis - elapsed).coerceAtLeast(0L)
        // Capping the wait at the remainder makes the loop end on zero: 2500 ms with step 1000
        // waits 1000, 1000, then 500.
        delay(step.coerceAtMost(timeLeft.value))
    }
}
