/*
 * Composes the platform share dialog for the selected sticky. Dismissing it sets the selection to
 * null through ClearSelectedStickyAction, and picking a target logs the share under the given
 * scope.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.getPlatform
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import app.sticker2.StickyModel

class ShareDialogBlock(
    private val standalone: ActivityZoneStandalone,
    private val selectedStickyModelToShare: MutableState<StickyModel?>,
    private val vibeHeaderData: VibeHeaderData
) : @Composable EngagementEventScope.() -> Unit {
    @Composable
    override fun invoke(scope: EngagementEventScope) {
        // The clear action is remembered across recompositions, while the target action is rebuilt
        // each time with the current scope.
        getPlatform().ShareDialogContent(
            remember { ClearSelectedStickyAction(selectedStickyModelToShare) },
            ShareTargetSelectedAction(standalone, scope, selectedStickyModelToShare),
            standalone.viewModel,
            selectedStickyModelToShare,
            vibeHeaderData
        )
    }
}
