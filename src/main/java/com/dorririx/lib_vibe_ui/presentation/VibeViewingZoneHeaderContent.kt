/*
 * Composable that shows the title and subtitle from the view model's header data flow in the
 * viewing zone's column.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import com.dorririx.lib_vibe_ui.composables.VibeHeaderWithStats

internal class VibeViewingZoneHeaderContent(private val fragment: VibeFragment) {
    @Composable
    operator fun invoke(colScope: ColumnScope) {
        // Collection starts from null, and any null step in the chain leaves the header undrawn
        // until data arrives.
        val headerData = fragment.vibeViewModel.headerData()?.dataFlow()?.collectAsState(initial = null)?.value
        headerData?.let {
            colScope.VibeHeaderWithStats(
                title = it.title,
                subtitle = it.subtitle
            )
        }

    }
}
