/*
 * Draws a small decorative pile of three 30dp coloured squares inside a Box. Each square gets its
 * own offset, so together they overlap into a sticky-note stack.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Three overlapping sticky notes, the first two slightly rotated.
@Composable
fun ThreeSticky(modifier : Modifier) {
    // Box stacks children in declaration order, so the yellow square drawn last sits on top. With
    // no alignment set, every offset is measured from the Box's top-start corner.
    Box(modifier = modifier){
        // Rotate comes before background, so the fill itself turns about the square's centre.
        // Offset comes first, so the shift runs along the unrotated axes.
        Spacer(
            modifier = Modifier
                .offset(9.dp, -8.dp)
                .size(30.dp)
                .rotate(14f)
                .background(color = Color(0xFFAA51F0), shape = RoundedCornerShape(1.dp))

        )
        Spacer(
            modifier = Modifier
                .offset(-10.dp, -5.dp)
                .size(30.dp)
                .rotate(-9f)
                .background(color = Color(0xFFF967EA), shape = RoundedCornerShape(1.dp))
        )
        // This square is unrotated and moved only 1dp down, so it forms the flat front note of the
        // pile.
        Spacer(
            modifier = Modifier
                .offset(0.dp, 1.dp)
                .size(30.dp)
                .background(color = Color(0xFFFEE24C), shape = RoundedCornerShape(1.dp))
        )


    }

}
