/*
 * Builds remembered composable lambdas that callers can hold and invoke later. The five canvas
 * helpers share the private CreateCanvasSurface body. That body draws a CanvasSurface with no
 * shape first, then again once the shape provider returns one. The banner helper places an
 * existing Android View and applies init to it with the stream id.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.dorririx.lib_vibe_ui.composables.VibeCanvasShapeProvider
import com.dorririx.lib_vibe_ui.presentation.CanvasSurface
import vibe.canvas.CanvasController
import androidx.compose.foundation.shape.GenericShape

// Remembered composable lambdas; the canvas ones are recreated only when the view model changes.
@Composable
fun rememberedCanvasSurfaceOne(canvasViewModel: CanvasController, shapeProvider: VibeCanvasShapeProvider): @Composable () -> Unit {
    // Only canvasViewModel is a key, so if a new shapeProvider arrives with the same view model,
    // the first provider stays captured.
    return remember<@Composable () -> Unit>(canvasViewModel) { { CreateCanvasSurface(canvasViewModel, shapeProvider) } }
}

@Composable
fun rememberedCanvasSurfaceTwo(canvasViewModel: CanvasController, shapeProvider: VibeCanvasShapeProvider): @Composable () -> Unit {
    return remember<@Composable () -> Unit>(canvasViewModel) { { CreateCanvasSurface(canvasViewModel, shapeProvider) } }
}

@Composable
fun rememberedCanvasSurfaceThree(canvasViewModel: CanvasController, shapeProvider: VibeCanvasShapeProvider): @Composable () -> Unit {
    return remember<@Composable () -> Unit>(canvasViewModel) { { CreateCanvasSurface(canvasViewModel, shapeProvider) } }
}

@Composable
fun rememberedCanvasSurfaceFour(canvasViewModel: CanvasController, shapeProvider: VibeCanvasShapeProvider): @Composable () -> Unit {
    return remember<@Composable () -> Unit>(canvasViewModel) { { CreateCanvasSurface(canvasViewModel, shapeProvider) } }
}

@Composable
fun rememberedAvSurface(canvasViewModel: CanvasController, shapeProvider: VibeCanvasShapeProvider): @Composable () -> Unit {
    return remember<@Composable () -> Unit>(canvasViewModel) { { CreateCanvasSurface(canvasViewModel, shapeProvider) } }
}

@Composable
private fun CreateCanvasSurface(canvasViewModel: CanvasController, shapeProvider: VibeCanvasShapeProvider) {
    // The shape starts as null, so the first frame gets no shape. Writing the value later
    // recomposes with the real shape.
    val shape = remember { mutableStateOf<GenericShape?>(null) }
    // Keyed on Unit, this fetch runs once each time the composable enters composition, and not
    // again when its arguments change.
    LaunchedEffect(Unit) {
        shape.value = shapeProvider.getGenericShape(canvasViewModel)
    }
    CanvasSurface(canvasViewModel, shape.value)
}

@Composable
fun rememberedBannerAds(streamId: String?, view: View?, init: (View, String?) -> Unit): @Composable () -> Unit {
    // Keyed on streamId and view, so a new init alone keeps the init first captured.
    return remember<@Composable () -> Unit>(streamId, view) { { BannerAdsComposable(streamId, view, init) } }
}

@Composable
fun BannerAdsComposable(streamId: String?, view: View?, init: (View, String?) -> Unit) {
    // With no view, nothing is drawn and init is never called.
    if (view == null) return
    // The factory returns the caller's own view instead of creating one, and update calls init
    // with that view and streamId.
    AndroidView(factory = { view }, update = { init(view, streamId) })
}
