/*
 * Shows the platform's share dialog for the sticky held in selectedStickyModelToShare. Closing the
 * dialog sets that state to null. Choosing a social target logs a share event with the engagement
 * scope, the selected sticky and the target's name.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import app.sticker2.StickyModel

@Suppress("FunctionName")
internal class ActivityBoardShareContent(
    private val standalone: ActivityZoneStandalone,
    private val selectedStickyModelToShare: MutableState<StickyModel?>,
    private val vibeHeaderData: VibeHeaderData,
) {
    @Composable
    operator fun invoke(scope: EngagementEventScope) {
        // A new platform object is created on every recomposition.
        val platform = PlatformFactory.create()
        // getStickyViewShareDialog is resolved on the platform receiver.
        with(platform) {
            getStickyViewShareDialog(
                onCloseClick = { selectedStickyModelToShare.value = null },
                onSocialSelected = {
                    standalone.analyticsLogger.logStickyShare(scope, selectedStickyModelToShare.value, it.name)
                },
                vibeFragmentViewModel = standalone.viewModel,
                selectedStickyModelToShare = selectedStickyModelToShare,
                viberHeaderData = vibeHeaderData
            )
        }
    }
}
