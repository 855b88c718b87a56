package com.dorririx.creation.graphics

import vh.RenderConfig

/**
 * The creation renderer. So far it holds the listener types the timeline's render and ffmpeg steps
 * report through; a step ends in onComplete with the file it wrote, or in onError.
 */
class RenderManager {

    /** The end of one render or media step. */
    interface RenderListener {
        fun onError(config: RenderConfig?, error: Boolean)

        fun onComplete(config: RenderConfig?)
    }

    /** A step that also reports how far it has got (a timestamp of the output, or null config). */
    interface ProgressListener : RenderListener {
        fun onProgress(config: RenderConfig?, timestamp: Long)
    }

    /** A whole render, from its start through its frames and progress to its end. */
    interface RenderCallback : ProgressListener {
        fun onStart()

        fun onPrepared(config: RenderConfig?)

        fun onRendered(config: RenderConfig?)

        fun onStop()

        fun onFrame(config: RenderConfig?, timestampUs: Long)

        fun onCancel(config: RenderConfig?)
    }
}
