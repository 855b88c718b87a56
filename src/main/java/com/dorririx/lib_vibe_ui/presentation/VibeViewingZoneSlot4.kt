/*
 * Renders the fourth slot's content. When recomposition is needed, canvasActionFour produces a
 * composable from the stored canvas view model and the fragment's shape provider, and it is
 * invoked directly. Trace events mark the start and end of this work while tracing is active.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorririx.lib_vibe_ui.sticky.view.canvasActionFour
import viewmodel.CanvasViewModel

internal class VibeViewingZoneSlot4(
    private val canvasViewModel: CanvasViewModel,
    private val fragment: VibeFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // If parameters are unchanged and the composer is skipping, control goes to skipToGroupEnd
        // instead.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            fragment.apply {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1047674355,
                        changed,
                        -1,
                        "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:866)",
                    )
                }
                // The content is built and invoked in one expression, sharing the composer.
                canvasActionFour(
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
            // Skips the slot body without recomposing it.
            composer.skipToGroupEnd()
        }
    }
}
