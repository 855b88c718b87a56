package vibe.canvas

import kotlinx.coroutines.flow.StateFlow

/**
 * Defines the canvas to be rendered
 */
interface CanvasLoader {
    /**
     * Pauses the canvas
     */
    fun pause()

    /**
     * Flow to get loading state of the canvas
     */
    fun getLoadingFlow(): StateFlow<Boolean>

    /**
     * Resumes the canvas
     */
    fun resume()

    /**
     * Loads the canvas
     */
    suspend fun loadCanvas()

    /**
     * View to be rendered on the UI
     */
    fun getView(): Any?
}
