/*
 * Declares composable platform hooks for forcing the keyboard closed and reading screen-size
 * information.
 */
package com.dorririx.ai_creation_impl

import androidx.compose.runtime.Composable
import app.screensize.ScreenSizeInfo

interface PlayerPlatform {
    @Composable
    fun hideKeyboardForcefully()

    @Composable
    fun screenSizeInfo(): ScreenSizeInfo
}
