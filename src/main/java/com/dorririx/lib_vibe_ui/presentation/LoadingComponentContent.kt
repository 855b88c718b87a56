/*
 * Renders the loading-state header with a back icon that logs an exit and closes the fragment, a
 * title and subtitle from the header source, and no action icons.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.dorririx.lib_vibe_ui.composables.headerBackIcon
import com.dorririx.lib_vibe_ui.composables.titleAndSubTitle
import com.dorririx.lib_vibe_ui.composables.vibeHeader

internal class LoadingComponentContent(
    private val fragment: VibeFragment,
) {

    @Composable
    operator fun invoke() {
        vibeHeader(
            showHeaderNoInternetPlaneIcon = false,
            headerLeftIcon = {
                headerBackIcon {
                    fragment.vibeAnalyticsLogger.trackExit("back_button")
                    fragment.closeFragment()
                }
            },
            headerTitleSubtitle = {
                val headerState = fragment.viewModel.headerSource()?.titleFlow?.collectAsState(null)
                headerState?.value?.let {
                    // Nothing is drawn while the view model has no header source, the source has
                    // no title flow, or the flow has not yet emitted, since collection starts from
                    // null.
                    titleAndSubTitle(
                        title = it.title,
                        subtitle = it.subtitle,
                    )
                }
            },
            headerActionIcons = {

            }
        )
    }
}
