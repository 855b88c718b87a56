package vibe.canvas

import kotlinx.coroutines.flow.c1_2

/**
 * Pairs a readable visibility stream with a setter; true means the loading indicator should show.
 */
interface LoadingIndicatorController {

    /**
     * Gets the loading state of the current content
     */
    fun getIndicatorVisibility(): c1_2<Boolean>

    /**
     * Sets the flag if loading indicator is to be shown or not
     *
     * @param showIndicator flag to determine if "loading indicator" is to be shown
     */
    fun setIndicatorVisible(showIndicator: Boolean)
}
