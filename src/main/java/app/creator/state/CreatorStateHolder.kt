package app.creator.state

import vibe.canvas.CanvasIndicatorProvider
import vibe.canvas.LoadingIndicatorController

/**
 * This hands back the same controller it was built with on every call.
 */
class CreatorStateHolder(
    localCreatorStateVM: LoadingIndicatorController,
) : CanvasIndicatorProvider {

    private val _localCreatorState = localCreatorStateVM

    override val loadingIndicator: LoadingIndicatorController get() = _localCreatorState

}
