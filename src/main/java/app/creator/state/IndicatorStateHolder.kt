/*
 * Keeps loading-indicator visibility in a StateFlow that starts at false. setIndicatorVisible
 * writes it, and getIndicatorVisibility returns that same flow, so collectors see each distinct
 * change.
 */
package app.creator.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import vibe.canvas.LoadingIndicatorController

class IndicatorStateHolder : LoadingIndicatorController {
    private val indicatorFlow = MutableStateFlow<Boolean>(false)

    override fun setIndicatorVisible(showIndicator: Boolean) {
        indicatorFlow.value = showIndicator
    }

    override fun getIndicatorVisibility(): StateFlow<Boolean> = indicatorFlow
}
