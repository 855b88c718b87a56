/*
 * Adds a Modifier extension that makes an element clickable without a ripple or any other press
 * indication.
 */
package com.dorririx.composableRepository.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Clickable without any indication (no ripple).
fun Modifier.rippleFreeClickable(
    isEnabled: Boolean = true,
    onClick: () -> Unit
) = composed {
    // remember keeps the same interaction source across recompositions, and indication = null
    // removes the visual feedback.
    clickable(
        remember { MutableInteractionSource() },
        indication = null,
        enabled = isEnabled,
        onClick = { onClick() }
    )
}
