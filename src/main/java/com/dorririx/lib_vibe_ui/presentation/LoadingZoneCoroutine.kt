/*
 * Suspends until the loading source loads; does nothing when there is no source.
 */
package com.dorririx.lib_vibe_ui.presentation

internal suspend fun VibeFragment.loadStreamSource() {
    vibeViewModel.loadingSource()?.load()
}
