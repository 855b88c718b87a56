/*
 * Adds a Modifier extension that makes an element respond to taps without any visual press
 * feedback.
 */
package com.dorririx.appComponent.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Clickable without a press indication (no ripple).
fun Modifier.rippleFreeClickable(isEnabled: Boolean = true, onClick: () -> Unit): Modifier =
    composed {
        // Because this is remembered inside composed, each modified element keeps one interaction
        // source across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = isEnabled,
            onClick = { onClick() }
        )
    }
