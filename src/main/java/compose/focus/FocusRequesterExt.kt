package compose.focus

import androidx.compose.ui.focus.FocusRequester

/**
 * Requests focus on this [FocusRequester], ignoring an [IllegalStateException]
 * thrown by the request.
 */
fun FocusRequester.requestFocusSafely() {
    // Only IllegalStateException is swallowed; any other exception still reaches the caller.
    try { requestFocus() } catch (e: IllegalStateException) { /* ignore */ }
}
