/*
 * Applies the matching scene description to the timeline video item at the index it is called
 * with, and does nothing when that index or the descriptions array is null.
 */
package com.dorririx.creation.fragments

import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.models.MediaItem

internal class TranscodeTimelineCallback(
        private val sceneDescriptions: Array<SceneDescription>?,
        private val fragment: CompositionFragment
) : Function1<Int?, Unit> {

    override fun invoke(integer: Int?) {
        if ((sceneDescriptions != null) && integer != null) {
            val timeline = fragment.mTimeline
            // Index n pairs timeline.videoItems[n] with sceneDescriptions[n].
            fragment.applySceneDescription(timeline.videoItems.get(integer) as MediaItem?, sceneDescriptions[integer], fragment.sceneOptions.sceneLayers)
        }
    }
}
