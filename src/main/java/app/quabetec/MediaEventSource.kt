package app.quabetec

import kotlinx.coroutines.flow.StateFlow

interface MediaEventSource {
    /**
     * A StateFlow, so a new collector gets the latest ShareState at once.
     */
    val events: StateFlow<ShareState>
    fun onUrlChanged(url: String?)
    suspend fun preload(context: Any?, url: String?)
}
