package com.dorririx.creation.util

import com.dorririx.common.utils.FragmentUtils
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.fragments.EffectLoadListener
import com.dorririx.creation.util.cameraFragmentHelpers.SceneResourcesRepository

/**
 * Gets a draft's timeline ready for the camera: its effects are loaded, then the listener hears
 * the resources are ready (the timeline's own files stand on the device).
 */
class WaveformHelper {

    fun prepareTimeline(timeline: RAVTimeline, listener: SceneResourcesRepository.PrepareResourcesListener) {
        timeline.loadEffects(FragmentUtils.appContext, object : EffectLoadListener {
            override fun onSuccess() {
                listener.onComplete()
                listener.onResourcesReady(null, true)
            }

            override fun onFailure() {
                listener.onFailure(IllegalStateException("the draft's effects did not load"))
            }
        })
    }
}
