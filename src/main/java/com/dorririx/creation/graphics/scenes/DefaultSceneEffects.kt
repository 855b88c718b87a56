package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.gles.Drawable2

/** The scene effects a drawable scene creates: the colliders its drawables register, by drawable. */
class DefaultSceneEffects : SceneEffects {
    private var enabled = true
    private val colliders = LinkedHashMap<Drawable2, ColliderInfo>()

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun registerCollider(drawable: Drawable2, width: Int, height: Int) {
        colliders[drawable] = ColliderInfo(width, height)
    }

    override fun reset() {
        colliders.clear()
    }

    override fun dispose() {
        colliders.clear()
        enabled = false
    }
}
