/*
 * Renders the second slot's content: when recomposition cannot be skipped, it asks canvasActionTwo
 * for a composable built from the stored canvas view model and the fragment's shape provider, then
 * invokes it. The work is wrapped in a trace section whenever tracing is active.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorririx.lib_vibe_ui.sticky.view.canvasActionTwo
import viewmodel.CanvasViewModel

internal class VibeViewingZoneSlot2(
    private val canvasViewModel: CanvasViewModel,
    private val fragment: VibeFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skips only when the change mask shows no relevant change and the composer is already
        // skipping.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            fragment.apply {
                if (isTraceInProgress()) {
                    traceEventStart(
                        499194295,
                        changed,
                        -1,
                        "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:852)",
                    )
                }
                // The returned composable is called immediately with the same composer.
                canvasActionTwo(
                    canvasViewModel,
                    shapeProviderEntry,
                    composer,
                    0x00000008,
                )(
                    composer,
                    0x00000000,
                )
                if (isTraceInProgress()) {
                    // Closes the trace section only if one is in progress.
                    traceEventEnd()
                }
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
