package app.quabetec

/**
 * Where sharing a played media file stands: nothing asked yet, its cached pieces being put
 * together, handed to the share sheet, or failed.
 */
sealed class ShareState {
    data object Idle : ShareState()
    data object Loading : ShareState()
    data object Success : ShareState()
    data object Error : ShareState()
}
