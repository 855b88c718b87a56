package com.dorririx.creation.graphics.scenes

/**
 * The properties of the scene on screen that the media tools change while the user moves their
 * controls (brightness, crop, rotation, ...) and read back to keep or discard the result.
 */
interface ScenePropertiesInterface {

    fun setProperty(type: AudioSceneDataType, value: Any?)

    /** The property's current value, or null when the scene holds none of that type. */
    fun <T> getProperty(type: AudioSceneDataType): T?
}
