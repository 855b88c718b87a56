package com.dorririx.creation.presentation.compose.pages.selfie_post_creation

/**
 * Default value factory for CloseFragment action.
 * Takes no parameters and returns a no-op closeFragment callback.
 */
internal object LocalCloseFragmentCallbackProvider : () -> () -> Unit {
    /**
     * Always returns the same no-op instance, keeping the default's identity stable.
     */
    override fun invoke(): () -> Unit = LocalCloseFragmentCallbackNoOp
}
