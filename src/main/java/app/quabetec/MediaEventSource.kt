package app.quabetec

import kotlinx.coroutines.flow.StateFlow

interface MediaEventSource {
    /**
     * A StateFlow, so a new collector gets the latest LayoutScaleInfo at once.
     */
    val events: StateFlow<LayoutScaleInfo>
    fun onUrlChanged(url: String?)
    suspend fun preload(context: Any?, url: String?)
}
