/*
 * Shows a view supplied by a CanvasLoader, pinned to the bottom of the enclosing box, only while
 * the loader's loading flow reports true. One disposable effect fetches the view and registers a
 * lifecycle observer. On resume the observer resumes the loader and starts loading the canvas, and
 * on pause or destroy it pauses the loader. The returned handle removes the observer when the
 * composable leaves composition.
 */
package com.dorririx.lib_vibe_ui.composables

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import vibe.canvas.CanvasLoader
import kotlinx.coroutines.launch

@Composable
fun BoxScope.RequestToJoinComposable(requestToJoinViewRenderer: CanvasLoader) {

    // Held as state so the read at the bottom recomposes once the effect assigns the view; while
    // it is null nothing is drawn.
    val requestToJoinView = remember { mutableStateOf<View?>(null) }
    val coroutineScope = rememberCoroutineScope()
    // The effect is keyed on Unit, so it reads this owner only once, and a later owner does not
    // get the observer.
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    DisposableEffect(Unit) {
        requestToJoinView.value = requestToJoinViewRenderer.getView() as View
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    requestToJoinViewRenderer.resume()
                    // Runs in the composition's scope, which is cancelled when this composable
                    // leaves composition.
                    coroutineScope.launch {
                        requestToJoinViewRenderer.loadCanvas()
                    }
                }
                Lifecycle.Event.ON_PAUSE -> requestToJoinViewRenderer.pause()
                // Destroy is handled the same way as pause.
                Lifecycle.Event.ON_DESTROY -> requestToJoinViewRenderer.pause()
                else -> {}
            }
        }
        lifecycleOwner.value.lifecycle.addObserver(observer)

        return@DisposableEffect RequestToJoinObserverHandle(
            lifecycle = lifecycleOwner.value.lifecycle,
            observer = observer
        )
    }
    // Collected as Compose state, so the box appears and disappears as the flow switches between
    // true and false.
    if (requestToJoinViewRenderer.getLoadingFlow().collectAsState().value) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .wrapContentSize()
                .padding(bottom = 2.dp)
        ) {
            requestToJoinView.value?.let { view ->
                AndroidView(factory = { view },)
            }
        }
    }
}
