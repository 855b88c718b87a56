/*
 * Composable body that draws the bottom canvas and passes it whether sticky creation is visible.
 * Tapping add logs a button click, shows sticky creation, logs a creation event with the activity
 * zone progress, and notifies the details listener. The body is skipped when the scope is
 * unchanged and the composer allows skipping.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope

private class StickyCreationRenderer(
    private val fragment: VibeFragment,
    private val isStickyCreationVisible: MutableState<Boolean>,
) : (EngagementEventScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: EngagementEventScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skip when the scope is unchanged and the composer allows skipping.
        val dirty =
            if ((changed and 0xE) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        // In that example, 18 and 0x5B is 18, so the body is skipped while composer.skipping is
        // true; dirty = 20 from a changed scope gives 16, so it renders.
        if ((dirty and 0x5B) != 18 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -374133306,
                    changed,
                    -1,
                    "com.dorririx.lib_vibe_ui.presentation.VibeFragment.setContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:274)",
                )
            }
            VibeFragment.renderBottomCanvasEntry(
                fragment,
                {
                    VibeFragment.analyticsLoggerEntry(fragment).trackButtonClick("add_sticky_button")
                    isStickyCreationVisible.value = true
                    VibeFragment.analyticsLoggerEntry(fragment).trackStickyCreation(
                        scope,
                        VibeFragment.activityZoneEntry(fragment).progress.value
                            .toInt()
                            .toString(),
                    )
                    // The safe calls make this a no-op when details or its listener is null.
                    VibeFragment.vibeViewModelEntry(fragment).details?.listener()?.onAddStickyClicked()
                },
                isStickyCreationVisible.value,
                composer,
                0x200,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
