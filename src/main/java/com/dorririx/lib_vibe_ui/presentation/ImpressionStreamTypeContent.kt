/*
 * Impression content callback that tags the given scope with a stream type. It then reports the
 * interaction to the analytics logger, passing whether the interaction result succeeded and the
 * activity zone's current index as text.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer

import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionScope
import com.dorririx.lib_vibe_ui.kmp.analytics.addImpressionParam

internal class ImpressionStreamTypeContent(
    private val fragment: VibeFragment,
    private val isInteractionLoaded: Result<Any?>?
) : Function3<TrackImpressionScope, Composer, Int, Unit> {
    override fun invoke(trackImpressionScope: TrackImpressionScope, composer: Composer, k: Int) {

        val streamType: String? = fragment.vibeViewModel.loadingSource()?.streamType
        if (streamType != null) {
            // The prefix check ignores case: "RST1" or "rst" become recorded, and any other type
            // becomes live; a null type adds no param.
            if (streamType.startsWith("rst", true))
                trackImpressionScope.addImpressionParam("stream_type", "recorded")
            else
                trackImpressionScope.addImpressionParam("stream_type", "live")
        }

        // A null result counts as not loaded, the same as a failure.
        if (isInteractionLoaded?.isSuccess == true) {
            fragment.analyticsLogger.trackInteraction(
                trackImpressionScope,
                true,
                fragment.activityZone.currentIndexState.value.toString()
            )
        } else {
            fragment.analyticsLogger.trackInteraction(
                trackImpressionScope,
                false,
                fragment.activityZone.currentIndexState.value.toString()
            )
        }

    }

}
