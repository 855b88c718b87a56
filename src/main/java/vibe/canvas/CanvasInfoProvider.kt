package vibe.canvas

/**
 * Canvas info provider class provides the info required to build a canvas.
 */
interface CanvasInfoProvider {
    /**
     * The uid of the stream this canvas shows.
     * @return the stream's uid.
     */
    fun getUid(): Int

    /**
     * View info to be used in build the overlay
     * @return view info
     */
    fun getViewInfo(): VibeViewInfo
}
