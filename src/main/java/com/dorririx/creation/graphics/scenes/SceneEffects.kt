package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.gles.Drawable2

/** Effects a scene runs over its drawables, such as collisions between the drawables with colliders. */
interface SceneEffects {
    fun setEnabled(enabled: Boolean)

    fun registerCollider(drawable: Drawable2, width: Int, height: Int)

    /** Forgets the colliders, for a scene built again. */
    fun reset()

    fun dispose()
}
