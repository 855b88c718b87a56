/*
 * Renders one slot's composable content: unless Compose reports that the slot can be skipped, it
 * builds the content from canvasActionOne, using the stored canvas view model and the fragment's
 * shape provider, and invokes it inside an optional trace section.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorririx.lib_vibe_ui.sticky.view.canvasActionOne
import viewmodel.CanvasViewModel

internal class VibeViewingZoneSlot1(
    private val canvasViewModel: CanvasViewModel,
    private val fragment: VibeFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Recomposes when parameters may have changed or the composer is not skipping; otherwise
        // the whole group is skipped.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            fragment.apply {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1886036006,
                        changed,
                        -1,
                        "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:845)",
                    )
                }
                // canvasActionOne returns a composable that is invoked at once with the same
                // composer.
                canvasActionOne(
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
            // Skipping keeps the previously composed slot content unchanged.
            composer.skipToGroupEnd()
        }
    }
}
