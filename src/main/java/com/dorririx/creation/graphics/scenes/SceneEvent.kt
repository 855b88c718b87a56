package com.dorririx.creation.graphics.scenes

/** What the camera screen asks of the scene on screen (see SceneEventHandler, LayerEventHandler). */
enum class SceneEvent {
    /** Draw the scene again as it stands. */
    REFRESH,

    /** Blend between two colour filters (the data is FilterTransition). */
    FILTER,

    /** The shader (LUT) filter layer. */
    SHADER_FILTER,

    /** The background layer drawn behind the person. */
    BACKGROUND
}
