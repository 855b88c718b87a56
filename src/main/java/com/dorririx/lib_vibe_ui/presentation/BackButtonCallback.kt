/*
 * Back-press handler that logs a back_button click, then asks the fragment to navigate back.
 */
package com.dorririx.lib_vibe_ui.presentation

internal class BackButtonCallback(private val fragment: VibeFragment) : () -> Unit {
    override fun invoke() {
        fragment.analyticsLogger.logClick("back_button")
        fragment.navigateBack()
    }
}
