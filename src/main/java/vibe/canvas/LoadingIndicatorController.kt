package vibe.canvas

import kotlinx.coroutines.flow.StateFlow

/**
 * Pairs a readable visibility stream with a setter; true means the loading indicator should show.
 */
interface LoadingIndicatorController {

    /**
     * Gets the loading state of the current content
     */
    fun getIndicatorVisibility(): StateFlow<Boolean>

    /**
     * Sets the flag if loading indicator is to be shown or not
     *
     * @param showIndicator flag to determine if "loading indicator" is to be shown
     */
    fun setIndicatorVisible(showIndicator: Boolean)
}
