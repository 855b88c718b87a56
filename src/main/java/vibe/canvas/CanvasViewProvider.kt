package vibe.canvas

/**
 * Defines view to be shown by the UI
 */
interface CanvasViewProvider {
    /**
     * It is nullable and typed Any, so UI code must null-check and cast it before use.
     */
    val view: Any?
}
