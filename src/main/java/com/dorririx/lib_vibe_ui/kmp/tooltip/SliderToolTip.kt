/*
 * Draws a fixed-size "Drag to Zoom" label with a triangle after it, turned 90 degrees, both
 * centred in a row.
 */
package com.dorririx.lib_vibe_ui.kmp.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

@Composable
fun SliderTooltip(modifier: Modifier = Modifier) {
    // The size is applied after the caller's modifier. The 120dp label plus the 21dp triangle
    // leave 7dp of the 148dp width, which centring splits into 3.5dp on each side.
    Row(
        modifier = modifier.size(148.dp, 58.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The padding comes after the fixed 34dp size, so the text gets 34 − 2×6 = 22dp of height.
        Text(
            text = "Drag to Zoom",
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xE64E4E4E))
                .size(width = 120.dp, 34.dp)
                .align(Alignment.CenterVertically)
                .padding(vertical = 6.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = SoraTypography.labelTypography.body2
        )
        // Rotating before the clip and the background turns the filled triangle itself.
        Box(
            modifier = Modifier
                .size(21.dp)
                .rotate(90f)
                .clip(TriangleShape())
                .background(Color(0xE64E4E4E))
        )
    }
}
