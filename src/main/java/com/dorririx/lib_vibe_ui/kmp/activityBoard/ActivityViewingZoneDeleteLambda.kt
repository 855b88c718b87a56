/*
 * When invoked with a sticky, writes its remote-settings form to the view model's data source. It
 * then logs an engagement event under the delete scope, tagged with the current tab index.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import app.sticker2.StickyModel
import app.sticker2.toRemoteSettings

internal class ActivityViewingZoneDeleteLambda(
    private val standalone: ActivityZoneStandalone,
    private val deleteScope: EngagementEventScope,
    private val currentTabIndex: MutableState<Int>
): (StickyModel) -> Unit {
    override fun invoke(model: StickyModel) {
        val dataSource = standalone.viewModel.stickyDataSource()
        // The save is skipped when no data source exists, but the engagement is still logged.
        dataSource?.saveStickyNote(model.toRemoteSettings())
        standalone.analyticsLogger.trackStickyEngagement(
            context = deleteScope,
            sticky = model.toRemoteSettings(),
            index = currentTabIndex.value
        )
    }
}
