package vibe.canvas

/**
 * Defines the canvas to be rendered.
 */
interface CanvasController {
    /**
     * Resets the canvas. Does nothing by default.
     */
    fun reset() {}

    /**
     * View to be rendered on the UI.
     */
    fun getView(): Any

    /**
     * Configuration for the canvas
     */
    fun getConfig(): CanvasConfig

    /**
     * Starts the canvas
     */
    fun start()

    /**
     * Stops the canvas
     */
    fun stop()
}
