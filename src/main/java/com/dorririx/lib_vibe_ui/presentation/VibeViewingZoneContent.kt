package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.composables.HeaderBackIcon
import com.dorririx.lib_vibe_ui.composables.LiveCountAndTextLayout
import com.dorririx.lib_vibe_ui.composables.TitleAndSubTitle
import com.dorririx.lib_vibe_ui.composables.VibeHeader
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.addParam

/**
 * Header for viewing mode. The title appears after the title flow emits, the count after the count
 * flow emits, and the live label once the channel's interactions are loaded.
 */
class VibeViewingZoneContent(
    private val isStickyCreationVisible: Boolean,
    private val fragment: VibeFragment
) {

    @Composable
    operator fun invoke() {
        VibeHeader(
            isStickyCreationVisible = isStickyCreationVisible,
            backButtonIcon = { HeaderBackIcon(backButtonClick = { fragment.closeFragment() }) },
            titleAndSubTitle = {
                val headerData = fragment.viewModel.headerState
                    ?.titleFlow
                    ?.collectAsState(initial = null)?.value
                if (headerData != null) {
                    // Nothing renders here while the header state is null, or before the first
                    // emission.
                    TitleAndSubTitle(title = headerData.title, subtitle = headerData.subtitle)
                }
            }) {
            val liveCount: Long? = fragment.viewModel.headerState?.countFlow?.collectAsState(initial = null)?.value
            // Stays null until the result flow emits. The impression treats that null as a failed
            // load.
            val isInteractionLoaded: Result<Any>? =
                fragment.viewModel.headerState?.resultFlow?.collectAsState(initial = null)?.value
            // Each impression is logged once, as success or failure.
            TrackImpressionEvent(
                context = "activity_board",
                sessionId = fragment.vibeAnalyticsLogger.sessionId(),
                source = "Vibes",
            ) {
                addParam("success", (isInteractionLoaded?.isSuccess == true).toString())
            }
            LiveCountAndTextLayout(
                modifier = Modifier.padding(end = 12.dp),
                isLive = isInteractionLoaded?.isSuccess,
                liveCount = liveCount
            )
        }
    }

}
