package com.dorririx.creation.graphics.scenes

/** A drawable's own collider size ("collider": "width height" in a scene's JSON). */
data class ColliderInfo(val width: Int, val height: Int)
