/*
 * Provides Android implementations of PlayerPlatform calls that must run inside a composition. One
 * call hides the soft keyboard. The other reads the screen size from the current configuration and
 * reports it in both dp and pixels.
 */
package com.dorririx.ai_creation_impl

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import app.screensize.ScreenSizeInfo

class AndroidPlatform: PlayerPlatform {
    private val platformName = "Android ${Build.VERSION.SDK_INT}"

    @Composable
    override fun hideKeyboardForcefully() {
        // Does nothing when no keyboard controller is provided.
        LocalSoftwareKeyboardController.current?.hide()
    }

    @Composable
    override fun screenSizeInfo(): ScreenSizeInfo {
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        val screenHeightDp = configuration.screenHeightDp.dp
        val screenWidthDp = configuration.screenWidthDp.dp
        // Pixel sizes are derived through density, so 800 dp at density 2.75 rounds to 2200 px.
        val screenHeightPx = with(density) { screenHeightDp.roundToPx() }
        val screenWidthPx = with(density) { screenWidthDp.roundToPx() }
        return ScreenSizeInfo(
            heightPx = screenHeightPx,
            widthPx = screenWidthPx,
            heightDp = screenHeightDp,
            widthDp = screenWidthDp
        )
    }
}
