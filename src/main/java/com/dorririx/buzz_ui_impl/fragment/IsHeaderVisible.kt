/*
 * Decides whether the header shows, from playback session state and an app gate.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.State
import app.gating.AppLevelFeatures
import app.playback.PlaybackSession

internal class IsHeaderVisible(
    private val appGatingFeatReg: AppLevelFeatures,
    private val headerData: State<PlaybackSession?>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // True only when a session is present and the logo-icon-disabled gate is off.
        return headerData.value != null && !appGatingFeatReg.isLogoIconDisabled.isEnabled
    }
}
