package vibe.canvas

/**
 * Canvas info provider class provides the info required to build a canvas.
 */
interface CanvasInfoProvider {
    /**
     * Total number of views available.
     * @return total number of views available.
     */
    fun getItemCount(): Int

    /**
     * View info to be used in build the overlay
     * @return view info
     */
    fun getViewInfo(): VibeViewInfo
}
