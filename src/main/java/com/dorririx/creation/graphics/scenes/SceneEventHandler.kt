package com.dorririx.creation.graphics.scenes

/** Takes an event for the whole scene, with its data. */
interface SceneEventHandler {
    fun onEvent(event: SceneEvent, data: Any?)
}
