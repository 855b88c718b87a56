/*
 * Stores the tapped sticky in shared Compose state, so composables that read it recompose to share
 * it; nothing else happens here.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import app.sticker2.StickyModel

internal class ActivityViewingZoneShareLambda(
    private val selectedStickyModelToShare: MutableState<StickyModel?>
): (StickyModel) -> Unit {
    override fun invoke(model: StickyModel) {
        selectedStickyModelToShare.value = model
    }
}
