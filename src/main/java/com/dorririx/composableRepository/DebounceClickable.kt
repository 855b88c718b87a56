/*
 * Adds a click modifier that drops clicks arriving too soon after the last accepted one.
 */
package com.dorririx.composableRepository

import androidx.compose.foundation.clickable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.debounceClickable(debounceInterval: Long, onClick: () -> Unit): Modifier = composed {
    val lastClickTime = remember { mutableStateOf(0L) }
    clickable {
        val currentTime = System.currentTimeMillis()
        // Ignored clicks leave lastClickTime unchanged, so with interval 500 and last accepted
        // click at 1000, a click at 1300 is dropped and one at 1600 runs; a clock earlier than
        // lastClickTime always passes.
        if (currentTime >= lastClickTime.value && currentTime - lastClickTime.value < debounceInterval) {
            return@clickable
        }
        lastClickTime.value = currentTime
        onClick()
    }
}
