/*
 * Suspending hook that refreshes the fragment's status bar during content setup.
 */
package com.dorririx.lib_vibe_ui.presentation

internal suspend fun refreshStatusBarFromSetContent(
    fragment: VibeFragment,
) {
    VibeFragment.refreshStatusBarEntry(fragment)
}
