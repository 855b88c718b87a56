package com.dorririx.creation.presentation.compose.pages.selfie_post_creation

/**
 * Default value factory for BackPressedCallback.
 * Takes no parameters and returns a no-op onBackPressed callback.
 */
internal object LocalBackPressedCallbackProvider : () -> () -> Unit {
    /**
     * Always returns the same no-op instance, keeping the default's identity stable.
     */
    override fun invoke(): () -> Unit =  LocalBackPressedCallbackNoOp
}
