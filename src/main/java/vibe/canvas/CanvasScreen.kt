/*
 * Bundles a canvas screen's state holders and controllers with suspend initialize and release
 * lifecycle calls.
 */
package vibe.canvas

import vibe.StickyNoteRepository

interface CanvasScreen {
    // Setter/getter functions for component state
    val canvasList: CanvasListController
    /**
     * Nullable like most members here; only canvasList, statusProvider and zoomControls are
     * declared non-null.
     */
    val timerState: CanvasTimer?
    val statusProvider: CanvasStateFlags
    val analytics: StickyNoteRepository?
    val zoomControls: ZoomController
    val controlsState: VibeConfigDataSource?
    val renderState: CanvasRenderState?
    val headerState: CanvasHeaderState?
    val loadingIndicatorProvider: CanvasIndicatorProvider?

    // Lifecycle management
    suspend fun initialize()

    suspend fun release()
}
