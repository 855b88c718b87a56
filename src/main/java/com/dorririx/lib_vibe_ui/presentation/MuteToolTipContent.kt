/*
 * Fills a VibeCanvas slot by drawing MuteToolTip with the given modifier. It draws only while the
 * AV-visible state read through the delegate is true and the view model's state allows it. Reading
 * that State value during composition makes a change to it re-run this lambda, which shows or
 * hides the tooltip.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.dorririx.lib_vibe_ui.customViews.MuteToolTip

internal class MuteToolTipContent(
    private val fragment: VibeFragment,
    private val showMuteVolumeUpUiDelegate: State<MutableState<Boolean>>
) : Function3<Modifier, Composer, Int, Unit> {
    override fun invoke(p1: Modifier, p2: Composer, p3: Int) {
        val modifier = p1
        val composer = p2
        var i = p3
        // Without change bits from the caller, the composer compares the modifier and 4 (changed)
        // or 2 (same) is recorded.
        if ((i and 14) == 0) {
            i = i or (if (composer.changed(modifier)) 4 else 2)
        }
        if ((i and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1473733899, i, -1, "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:943)"
                )
            }
            if (VibeFragment.getAvVisibleState(showMuteVolumeUpUiDelegate).value
                && VibeFragment.getVibeViewModelEntry(
                    fragment
                )
                    .state()
                    .isAllowed()
            ) {
                // Only the modifier's bits (i and 14) are forwarded, so MuteToolTip judges its
                // single parameter from this lambda's result.
                MuteToolTip(modifier, composer, i and 14, 0)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
