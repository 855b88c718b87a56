/*
 * Counts down from a given number of milliseconds as Compose state and formats what remains as an
 * hours:minutes:seconds label, so each tick recomposes whoever reads it.
 */
package com.shop.common.ui.common

import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun rememberCountdownTimerState(initialMillis: Long, step: Long = 1000L): MutableState<Long> {
    val timeLeft = remember { mutableStateOf(initialMillis) }
    LaunchedEffect(initialMillis, step) {
        val startTime = SystemClock.uptimeMillis()
        timeLeft.value = initialMillis
        while (isActive && timeLeft.value > 0) {
            // The time left is measured from the start instant on every pass, so late wake-ups
            // don't add up to drift.
            val elapsed = maxOf(0L, SystemClock.uptimeMillis() - startTime)
            timeLeft.value = maxOf(0L, initialMillis - elapsed)
            // Never waits past zero: from 2500 ms with a 1000 ms step the value reads 2500, 1500,
            // about 500, then 0, which ends the loop.
            delay(minOf(step, timeLeft.value))
        }
    }

    return timeLeft
}

@Composable
fun timeInHHMMSS(duration: Long): String {
    val countdown = rememberCountdownTimerState(duration)
    // Convert milliseconds to hh:mm:ss format
    val hours = TimeUnit.MILLISECONDS.toHours(countdown.value)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(countdown.value) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(countdown.value) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown.value))
    // Fields are not zero-padded, so 65000 ms gives 0:1:5.
    return "Ends in $hours:$minutes:$seconds"
}
