/*
 * Builds a ripple-free click modifier that debounces single taps and forwards double taps. The
 * state is remembered inside composed, so each use site keeps its own last click time.
 */
package com.dorririx.lib_analytics_viewer_impl

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

@OptIn(ExperimentalFoundationApi::class)
object Utils {
    fun rippleFreeMultiClickable(
        modifier: Modifier,
        isEnabled: Boolean = true,
        debounceInterval: Long = 400L,
        onSingleClick: () -> Unit,
        onDoubleClick: () -> Unit
    ): Modifier = modifier.composed {
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        // Only the single click is debounced; the double click is passed through unfiltered, and
        // indication = null removes the ripple.
        combinedClickable(
            enabled = isEnabled,
            indication = null,
            interactionSource = interactionSource,
            onDoubleClick = onDoubleClick,
            onClick = remember(debounceInterval, onSingleClick) {
                {
                    // A new platform is made on each click, and its creation timestamp serves as
                    // the click time.
                    val currentTime = PlatformProvider.createPlatform().currentTimeMillis
                    // A tap passes when the interval has elapsed or the clock went back. With 400
                    // ms and the last click at 1000, a tap at 1300 is dropped and a tap at 1400
                    // runs.
                    if (currentTime - lastClickTime.value >= debounceInterval || currentTime < lastClickTime.value) {
                        lastClickTime.value = currentTime
                        onSingleClick()
                    }
                }
            }
        )
    }
}
