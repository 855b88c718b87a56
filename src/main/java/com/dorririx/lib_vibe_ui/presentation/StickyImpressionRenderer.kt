/*
 * Composable body that draws nothing and only logs a sticky impression for the given scope. It
 * passes the pending guest sticky and the creation event id, and either may be null. Because the
 * analytics call is its only effect, the impression is logged again on every run that the skip
 * check does not skip.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionScope
import app.sticker2.StickyModel

private class StickyImpressionRenderer(
    private val fragment: VibeFragment,
    private val stickyNoUserNameModel: MutableState<StickyModel?>,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
) : (TrackImpressionScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: TrackImpressionScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skip when the scope is unchanged and the composer allows skipping.
        val dirty =
            if ((changed and 0xE) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        // With changed = 0 and an unchanged scope, dirty is 2, and 2 and 0x5B is 2, not 18, so the
        // impression is still logged.
        if ((dirty and 0x5B) != 18 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1576870426,
                    changed,
                    -1,
                    "com.dorririx.lib_vibe_ui.presentation.VibeFragment.setContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:440)",
                )
            }
            VibeFragment
                .analyticsLoggerEntry(fragment)
                .trackStickyImpression(
                    scope,
                    stickyNoUserNameModel.value,
                    stickyCreationEventDataHolder.value?.info?.id,
                )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
