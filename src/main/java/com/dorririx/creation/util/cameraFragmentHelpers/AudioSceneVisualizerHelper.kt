package com.dorririx.creation.util.cameraFragmentHelpers

import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.graphics.scenes.AudioSceneDataType

/**
 * Turns the scene's audio visualiser on while the camera's music plays: the flag stands in the
 * scene's slot 0 under VISUALIZER (stop sets it off, reset takes it away).
 */
class AudioSceneVisualizerHelper(private val scene: RenderFragment.SceneData?) {

    fun start() {
        scene?.updateData(0, AudioSceneDataType.VISUALIZER, true)
    }

    fun stop() {
        scene?.updateData(0, AudioSceneDataType.VISUALIZER, false)
    }

    fun reset() {
        scene?.updateData(0, AudioSceneDataType.VISUALIZER, null)
    }
}
