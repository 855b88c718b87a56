/*
 * Composable that draws the header title and subtitle from the view model's header data flow while
 * loading.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import com.dorririx.lib_vibe_ui.composables.VibeHeaderWithStats

internal class LoadingHeaderTitle(private val fragment: VibeFragment) {
    @Composable
    operator fun invoke(colColumnScope: ColumnScope) {
        // Any null step in the chain yields no header, and collection starts at null, so nothing
        // is drawn until the flow emits.
        val headerData = fragment.vibeViewModel.headerData()?.dataFlow()?.collectAsState(initial = null)?.value
        headerData?.let {
            colColumnScope.VibeHeaderWithStats(
                title = it.title,
                subtitle = it.subtitle
            )
        }
    }
}
