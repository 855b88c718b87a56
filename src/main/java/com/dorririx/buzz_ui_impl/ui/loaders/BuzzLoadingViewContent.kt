/*
 * Draws a loading placeholder of two grey boxes stacked in a column, each filling the width at a
 * 2:3 width-to-height ratio. The boxes are 32dp apart, and the column has 16dp padding on every
 * side but the bottom.
 */
package com.dorririx.buzz_ui_impl.ui.loaders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BuzzLoadingViewContent(modifier: Modifier) {
    Column(
        modifier = modifier.padding(16.dp, 16.dp, 16.dp, 0.dp),
        verticalArrangement = Arrangement.spacedBy(32.dp)
    ) {
        repeat((1..2).count()) {
            // repeat runs with index 0 and 1, so the second box rounds only its top corners while
            // the first rounds all four.
            val customShape = if (it == 1) RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp) else RoundedCornerShape(8.dp)
            Box(
                modifier = Modifier
                    .background(color = Color(0xFF888888), shape = customShape)
                    .fillMaxWidth()
                    .aspectRatio(2/3f)
            )
        }
    }
}
