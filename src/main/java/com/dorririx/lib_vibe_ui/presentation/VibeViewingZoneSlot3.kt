/*
 * Renders the third slot's composable content. If Compose cannot skip it, the content comes from
 * canvasActionThree, built from the stored canvas view model and the fragment's shape provider.
 * That content is then invoked with the same composer, and the call is bracketed by trace events
 * when tracing runs.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorririx.lib_vibe_ui.sticky.view.canvasActionThree
import viewmodel.CanvasViewModel

internal class VibeViewingZoneSlot3(
    private val canvasViewModel: CanvasViewModel,
    private val fragment: VibeFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The composable body runs when inputs may have changed or the composer is not in skipping
        // mode.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            fragment.apply {
                if (isTraceInProgress()) {
                    traceEventStart(
                        301381578,
                        changed,
                        -1,
                        "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:859)",
                    )
                }
                // Builds the slot content, then invokes it right away.
                canvasActionThree(
                    canvasViewModel,
                    shapeProviderEntry,
                    composer,
                    0x00000008,
                )(
                    composer,
                    0x00000000,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } else {
            // Leaves the existing group as it was.
            composer.skipToGroupEnd()
        }
    }
}
