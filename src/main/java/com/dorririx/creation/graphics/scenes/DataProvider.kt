package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.animation.DrawableAnimator
import com.dorririx.creation.graphics.gles.Drawable2

/** A scene as its animators see it: sources, anchors a drawable follows, and events to raise. */
interface DataProvider : DrawableModelProvider {
    /** A null anchor detaches the drawable. */
    fun attachAnchor(anchor: DrawableAnimator.Anchor?, drawable: Drawable2)

    fun triggerEvent(event: String, data: Any?)
}
