package com.dorririx.creation.graphics.gles

/** A drawable showing a 3D model file, placed at an offset from its anchor. */
open class Drawable3d : Drawable2() {
    @JvmField
    var modelPath: String? = null
    val offset = FloatArray(3)

    fun setOffset(x: Float, y: Float, z: Float) {
        offset[0] = x
        offset[1] = y
        offset[2] = z
    }
}
