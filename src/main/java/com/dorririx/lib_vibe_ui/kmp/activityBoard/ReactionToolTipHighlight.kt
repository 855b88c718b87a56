package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Turns the highlight on for one second.
suspend fun highlightReactionToolTip(highlightBorder: MutableState<Boolean>) {
    highlightBorder.value = true
    // If cancelled during the delay, the flag stays true.
    delay(1000)
    highlightBorder.value = false
}
