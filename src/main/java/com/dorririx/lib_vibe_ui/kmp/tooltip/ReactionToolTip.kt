/*
 * Draws a grey rounded label showing the platform's reaction tooltip text, with a small triangle,
 * turned 180 degrees, under its right end. Nothing is drawn when the platform gives no text.
 */
package com.dorririx.lib_vibe_ui.kmp.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

@Composable
fun ReactionTooltip(
    modifier: Modifier = Modifier,
) {
    // Returning here emits no layout, so the caller's modifier is never applied and the tooltip
    // takes no space.
    val toolTipText = PlatformFactory.createPlatform().reactionToolTipText ?: return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top
    ) {
        // An alpha of 0.90 on 0xFF4E4E4E matches the 0xE6 alpha of the triangle colour (230/255 ≈
        // 0.90), so both shapes share one shade. The explicit 6.sp fontSize overrides the size in
        // the body2 style.
        Text(
            text = toolTipText,
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xFF4E4E4E).copy(alpha = 0.90f))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 6.sp,
            style = SoraTypography.labelTypography.body2
        )
        // End alignment plus the 8dp end padding puts the 10dp triangle 8dp in from the label's
        // right edge. Clipping before the background fills only the triangle area.
        Box(
            modifier = Modifier
                .align(Alignment.End)
                .padding(end = 8.dp)
                .size(10.dp)
                .rotate(180f)
                .clip(TriangleShape())
                .background(Color(0xE64E4E4E))
        )
    }
}
