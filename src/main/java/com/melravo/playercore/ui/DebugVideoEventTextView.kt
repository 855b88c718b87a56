/*
 * Overlays a small translucent debug label in the top-end corner of a box, showing the latest text
 * from the player controller's debug log flow.
 */
package com.melravo.playercore.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun BoxScope.DebugVideoEventTextView(
    thumbnailLoaded: State<Boolean>
) {
    val lifecycle = LocalPlayerViewLifecycleCL.current
    // Without a provided controller, or before the flow emits, event stays null and nothing is
    // drawn; getDebugLogs is called again on each recomposition with the current thumbnailLoaded
    // value.
    val event = LocalPlayerControllerCL.current?.getDebugLogs(thumbnailLoaded.value)
        ?.collectAsState(initial = null)
        ?.value
    // Debug label is shown only while the player view is focused
    if (event != null && lifecycle is PlaybackState.Focus) {
        // The first padding offsets the label 48dp vertically outside its background, and the
        // second pads the text inside it.
        Text(
            text = event,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.TopEnd)
                .padding(horizontal = 0.dp, vertical = 48.dp)
                .background(
                    Color.Black.copy(alpha = 0.5f),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(8.dp)
            ,
            fontSize = 8.sp,
            color = Color.White,
            lineHeight = 8.sp,
        )
    }
}
