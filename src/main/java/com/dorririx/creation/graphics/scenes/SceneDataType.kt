package com.dorririx.creation.graphics.scenes

/** Keys of what the camera screen hands the scene as the user touches it (see RenderFragment.SceneData). */
enum class SceneDataType {
    /** Where the preview was tapped, as a PointF of 0..1 fractions of its width and height. */
    TOUCH_POINT,

    /** The live render's size, as a Pair of its width and height in pixels. */
    RENDER_SIZE
}
