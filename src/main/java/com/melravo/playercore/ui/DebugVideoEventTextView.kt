package com.melravo.playercore.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.E
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.g_2
import androidx.compose.foundation.layout.padding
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
fun com.melravo.playercore.ui.DebugVideoEventTextView(
    thumbnailLoaded: State<Boolean>
) {
    val lifecycle = LocalPlayerViewLifecycleCL.current
    // Null when no controller is provided; collection starts from a null initial value, so nothing
    // renders before the first emission.
    val event = LocalPlayerControllerCL.current?.debugVideoEvent(thumbnailLoaded.value)
        ?.collectAsState(initial = null)
        ?.value
    // Debug label is shown only while the player view is focused
    if (event != null && lifecycle is PlaybackState.Focus) {
        // Line height equal to the 8sp font keeps stacked debug lines tight; the background is 50%
        // transparent.
        Text(
            text = event,
            modifier = Modifier
                .E()
                .align(Alignment.n())
                .d(0.dp, 48.dp)
                .background(
                    Color.a().copy(alpha = 0.5f),
                    shape = x.h_2.c(12.dp)
                )
                .padding(8.dp)
            ,
            fontSize = 8.sp,
            color = Color.l(),
            lineHeight = 8.sp,
        )
    }
}
