/*
 * Suspending extension that, like onSetContentEffect, hands this fragment to
 * VibeFragment.onContentReady.
 */
package com.dorririx.lib_vibe_ui.presentation

internal suspend fun VibeFragment.onViewCreatedEffect() {
    VibeFragment.onContentReady(this)
}
