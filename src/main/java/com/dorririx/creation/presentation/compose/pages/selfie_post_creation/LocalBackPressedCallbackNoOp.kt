package com.dorririx.creation.presentation.compose.pages.selfie_post_creation

/**
 * Default no-op callback for BackPressedCallback.
 */
internal object LocalBackPressedCallbackNoOp : () -> Unit {
    /**
     * Does nothing, so callers can always invoke it without a null check.
     */
    override fun invoke() {}
}
