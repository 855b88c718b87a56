/*
 * Waits 200 milliseconds, then sets this Boolean state to true.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun MutableState<Boolean>.showAfterDelay() {
    delay(200)
    this.value = true
}
