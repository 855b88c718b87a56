/*
 * Android-side helpers for Compose screens: styling the status and navigation bars, reading the
 * screen size in dp and pixels, opening links in another app, and making random IDs.
 * paintStatusBar only forwards to StatusBarColor.
 */
package com.shop.common.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import java.util.UUID

@Composable
fun StatusBarColor(
    color: Color,
    darkMode: Boolean
) {

    val view = LocalView.current
    // Layout-editor previews have no Activity window, so styling is skipped there.
    if (view.isInEditMode) {
        return
    }

    // Runs after every successful composition, and the view's context must be an Activity or the
    // cast throws. Light bars give dark icons, so darkMode false requests them.
    SideEffect {
        val window = (view.context as Activity).window
        window.statusBarColor = color.toArgb()
        val windowInsetsController = WindowCompat.getInsetsController(
            window, view
        )
        windowInsetsController.isAppearanceLightStatusBars =
            !darkMode
        windowInsetsController.isAppearanceLightNavigationBars =
            !darkMode
    }
}

@Composable
fun getScreenSizeInfo(): com.shop.common.api.data.ScreenSizeInfo {

    val density = LocalDensity.current

    val device = LocalConfiguration.current
    val heightDp = device.screenHeightDp.dp
    val widthDp = device.screenWidthDp.dp
    // Pixels are dp times density, rounded; for example, 800dp at density 2.75 gives 2200px.
    val heightPx = with(density) { heightDp.roundToPx() }
    val widthPx = with(density) { widthDp.roundToPx() }

    return com.shop.common.api.data.ScreenSizeInfo(
        heightPx, widthPx, heightDp, widthDp
    )
}

fun openUrl(url: String, context: Any) {
    val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
    // NEW_TASK lets a non-Activity context start the intent, and an argument that is not a Context
    // does nothing.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    (context as? Context)?.startActivity(intent)
}

@Composable
fun paintStatusBar(
    color: Color,
    isDarkTheme: Boolean
) {
    StatusBarColor(color, isDarkTheme)
}

fun newUuid(): String = UUID.randomUUID().toString()
