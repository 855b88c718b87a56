package com.dorririx.composable_respository

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

object Extension {
    /**
     * Custom Compose modifier that disables ripple effect and adds debounce protection
     * to prevent multiple clicks in quick succession.
     *
     * @param isEnabled Whether the click action is enabled
     * @param debounceInterval Minimum time between consecutive clicks in milliseconds
     * @param onClick Click handler with debounce protection
     * @param onLongClick Long click handler
     */
    @OptIn(ExperimentalFoundationApi::class)
    fun Modifier.rippleFreeMultiClickable(
        isEnabled: Boolean = true,
        debounceInterval: Long = 400L,
        onClick: () -> Unit,
        onLongClick: () -> Unit
    ): Modifier = composed {
        // Track the time of the last click to enforce debounce
        val lastClickTime = remember { mutableLongStateOf(0L) }

        // Create the interaction source needed for click handling
        val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }

        // Create the debounced click handler with the remembered implementation
        val debouncedClick: () -> Unit = remember(
            /* key1 = */ debounceInterval,
            /* key2 = */ onClick
        ) {
            {
                // A new environment is created on every click. lastClickTime starts at 0, so the
                // first click passes. With the 400 ms default, clicks at 1000 and 1300 run onClick
                // only once, and a third click at 1400 runs it again. Only onClick is debounced,
                // never onLongClick.
                val timestampMillis =
                    createEnvironment().timestampMillis()

                // Check if enough time has passed since the last click
                val elapsedMillis = timestampMillis - lastClickTime.longValue
                if (elapsedMillis >= debounceInterval || elapsedMillis < 0) {
                    // Update the last click time
                    lastClickTime.longValue = timestampMillis

                    // Execute the click handler
                    onClick()
                }
            }
        }

        // Apply the click behavior with ripple disabled and debounce protection
        combinedClickable(
            interactionSource = interactionSource,
            indication = null, // This disables the ripple effect
            enabled = isEnabled,
            onLongClick = onLongClick,
            onClick = debouncedClick
        )
    }

    /**
     * Returns this [Int] if non-null, otherwise returns [fallbackValue].
     */
    fun Int?.getNumber(fallbackValue: Int = 0): Int {
        return this ?: fallbackValue
    }

    /**
     * Parses this [String] as an [Int], or returns [fallbackValue] if parsing fails
     * or the string is null.
     */
    fun String?.parseIntOrDefault(fallbackValue: Int = 0): Int {
        // toInt throws NumberFormatException for blank, non-numeric or out-of-range text such as
        // "2147483648". All of these return fallbackValue, and so does null.
        return try {
            this?.toInt() ?: fallbackValue
        } catch (_: NumberFormatException) {
            fallbackValue
        }
    }

}
