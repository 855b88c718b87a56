package chat

import androidx.lifecycle.ViewModel

/**
 * The live stream's chat session as the host's camera screen sees it: active until the view model
 * is cleared, closed from then on (the screen's observers and the repository check it).
 */
class ChatViewModel : ViewModel() {
    private var closed = false

    fun isClosed(): Boolean = closed

    fun isActive(): Boolean = !closed

    override fun onCleared() {
        closed = true
    }
}
