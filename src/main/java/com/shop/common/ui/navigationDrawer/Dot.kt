/*
 * Draws a small black filled circle used as a separator between drawer footer links.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.shop.common.ui.style.AppDimens

@Composable
fun Dot() {
    Canvas(modifier = Modifier.size(AppDimens.dp4)) {
        // Radius is 2 pixels, not dp, and the circle is centred in the canvas by default.
        drawCircle(color = Color.Black, radius = 2f)
    }
}
