package oj

import vh.RenderConfig

/**
 * What a played clip reports while the preview plays it: its start, progress and rendered frames
 * (times in µs), its stop, its end and errors. Every callback does nothing until a subclass
 * overrides it.
 */
abstract class BaseAudioProcessor {
    open fun onRenderStarted(conf: RenderConfig) {}

    open fun onProgress(conf: RenderConfig, timeUs: Long) {}

    open fun onFrameRendered(conf: RenderConfig, timeUs: Long) {}

    open fun onRenderStopped(conf: RenderConfig) {}

    open fun onComplete(conf: RenderConfig) {}

    open fun onError(conf: RenderConfig, isError: Boolean) {}
}
