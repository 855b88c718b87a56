package com.dorririx.lib_vibe_ui.presentation

import android.os.Build
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import vibe.canvas.CanvasController

@Composable
fun CanvasSurface(
    canvasViewModel: CanvasController,
    shape: Shape?
) {
    // This call is remembered per controller, so it runs once rather than on every recomposition
    // of CanvasSurface.
    remember(canvasViewModel) { canvasViewModel.start() }

    val view = canvasViewModel.getView() as? View
    val isVisible = canvasViewModel.getConfig().isBlurred

    if (view != null) {
        // Keying on the view instance makes a different View from the controller rebuild the
        // AndroidView, because the factory only runs once per slot.
        key(view) {
            // Bounds are clipped first and the optional shape after, so the shape clip applies
            // inside the bounds.
            var modifier = Modifier.clipToBounds()
            if (shape != null) {
                modifier = modifier.clip(shape)
            }
            AndroidView(
                factory = { view },
                // Blur is only available from API 31; older devices dim the canvas instead
                modifier = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // A 25dp blur is used while the overlay is visible and 0dp otherwise, so the
                    // modifier chain keeps the same shape either way.
                    modifier.blur((if (isVisible) 25 else 0).dp)
                } else {
                    modifier.alpha(if (isVisible) 0.3f else 1f)
                }
            )
        }
    }
}
