/*
 * Suspending extension that passes this fragment to VibeFragment.onContentReady.
 */
package com.dorririx.lib_vibe_ui.presentation

internal suspend fun VibeFragment.onSetContentEffect() {
    VibeFragment.onContentReady(this)
}
