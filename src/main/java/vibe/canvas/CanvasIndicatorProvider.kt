/*
 * Gives access to the LoadingIndicatorController that shows or hides loading.
 */
package vibe.canvas

interface CanvasIndicatorProvider {
    val loadingIndicator: LoadingIndicatorController
}
