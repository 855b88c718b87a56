/*
 * Exposes the LoadingIndicatorController given at construction as the CanvasIndicatorProvider's
 * loadingIndicator, returning that same instance on every read.
 */
package app.creator.state

import vibe.canvas.CanvasIndicatorProvider
import vibe.canvas.LoadingIndicatorController

class CreatorStateHolder(
    loadingIndicatorController: LoadingIndicatorController,
) : CanvasIndicatorProvider {

    private val controller = loadingIndicatorController

    override val loadingIndicator: LoadingIndicatorController get() = controller

}
