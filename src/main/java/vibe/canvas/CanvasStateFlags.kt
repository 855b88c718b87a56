package vibe.canvas

/**
 * Defines the current status of the canvas.
 */
interface CanvasStateFlags {
    /**
     * These are four separate flags, and nothing here stops several of them being true at once.
     */
    fun isActive(): Boolean
    fun isPaused(): Boolean
    fun isReady(): Boolean
    fun isFinished(): Boolean
}
