/*
 * Suspending status bar refresh for the fragment, with the same body as the content-setup refresh.
 */
package com.dorririx.lib_vibe_ui.presentation

internal suspend fun refreshStatusBarOnViewCreated(
    fragment: VibeFragment,
) {
    VibeFragment.refreshStatusBarEntry(fragment)
}
