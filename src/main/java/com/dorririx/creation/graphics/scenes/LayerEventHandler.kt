package com.dorririx.creation.graphics.scenes

import scene.SceneLayer

/** Sets (or, for null, clears) the layer at [index] that [event] names. */
interface LayerEventHandler {
    fun onLayerEvent(index: Int, event: SceneEvent, layer: SceneLayer?)
}
