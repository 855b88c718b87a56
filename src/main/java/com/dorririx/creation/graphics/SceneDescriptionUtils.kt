package com.dorririx.creation.graphics

/** Checks on what a scene shows. */
object SceneDescriptionUtils {

    /** A scene with no effect of its own goes back to the default (beauty) scene. */
    @JvmStatic
    fun requiresReset(description: SceneDescription?): Boolean = description?.effect == null
}
