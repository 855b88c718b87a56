/*
 * Holds a shared composable for a row slot that draws a bold, white, 12sp "No" label based on the
 * wishlist body1 style.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorririx.buzz_ui_impl.ui.Typography

/**
 * The label copies body1 rather than changing it, so only color, size and weight differ here.
 */
val buttonLambda: @Composable RowScope.() -> Unit = {
    val textStyle = Typography.getWishlistTypography().body1
    Text(text = "No", style = textStyle.copy(color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold))
}
