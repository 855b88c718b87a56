/*
 * Creates an ActivityBoardState once and keeps it across recompositions. Because remember has no
 * keys, later changes to size, the callbacks or needDefaultZoom do not reach the stored state.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

@Composable
fun rememberLazyLayoutState(
    size: IntSize,
    onPinchZoom: (oldScale: Float, newscale: Float) -> Unit,
    onPanChange: (pan: Offset) -> Unit,
    needDefaultZoom: Boolean = true,
): ActivityBoardState = remember {
    ActivityBoardState(
        width = size.width,
        height = size.height,
        onPinchZoom = onPinchZoom,
        onPanChange = onPanChange,
        needDefaultZoom = needDefaultZoom,
    )
}
