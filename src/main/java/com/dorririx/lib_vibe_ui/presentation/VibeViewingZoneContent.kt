package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.composables.headerBackIcon
import com.dorririx.lib_vibe_ui.composables.liveCountAndTextLayout
import com.dorririx.lib_vibe_ui.composables.titleAndSubTitle
import com.dorririx.lib_vibe_ui.composables.vibeHeader
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent

/**
 * Header for viewing mode. The title appears after the title flow emits, the count after the count
 * flow emits, and join state is refreshed while not joined.
 */
class VibeViewingZoneContent(
    private val isStickyCreationVisible: Boolean,
    private val fragment: VibeFragment
) {

    @Composable
    operator fun invoke() {
        vibeHeader(
            isViewingMode = isStickyCreationVisible,
            leftSection = { headerBackIcon(backClickHandler = fragment.backClickHandler) },
            centerSection = {
                val headerData = fragment.viewModel.titleViewModel
                    ?.titleFlow
                    ?.collectAsState(initial = null)?.value
                if (headerData != null) {
                    // Nothing renders here while the title view model or its flow is null, or
                    // before the first emission.
                    titleAndSubTitle(title = headerData.title, subTitle = headerData.subtitle)
                }
            }) {
            val liveCount: Long? = fragment.viewModel.titleViewModel?.countFlow?.collectAsState(initial = null)?.value
            // Stays null until the result flow emits. The impression handler treats that null as a
            // failed load.
            val isInteractionLoaded: Result<Any?>? =
                fragment.viewModel.titleViewModel?.resultFlow?.collectAsState(initial = null)?.value
            // Join state is refreshed before logging, and each impression is logged once, as
            // success or failure.
            TrackImpressionEvent(
                id = "activity_board",
                source = fragment.vibeAnalyticsLogger.impressionSource(),
                impressionType = "activity_board",
                onImpression = {
                    fragment.viewModel.refreshJoinState()
                    if (isInteractionLoaded?.isSuccess == true) {
                        // The session id is the activity zone count converted to Int, then to
                        // text.
                        fragment.vibeAnalyticsLogger.logActivityBoardImpression(
                            fields = this,
                            success = true,
                            sessionId = (fragment.activityZone.countState().value).toInt().toString()
                        )
                    } else {
                        fragment.vibeAnalyticsLogger.logActivityBoardImpression(
                            fields = this,
                            success = false,
                            sessionId = (fragment.activityZone.countState().value).toInt().toString()
                        )
                    }
                }
            )
            liveCountAndTextLayout(
                modifier = Modifier.padding(end = 12.dp),
                isLiveJoined = if (fragment.viewModel.joinState().isJoined()) true else {
                    fragment.viewModel.refreshJoinState()
                    null
                },
                liveCount = liveCount
            )
        }
    }

}
