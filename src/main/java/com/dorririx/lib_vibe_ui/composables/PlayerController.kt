/*
 * Embeds the view-based CustomPlayerController in Compose, feeds it durations from the
 * CanvasScreen render state, and routes its seek and play/pause callbacks to the screen. Two
 * remembered flags link the view's expand state to a five-second auto-collapse: the listeners
 * write them, the LaunchedEffect reacts, and update pushes isExpanded back into the view.
 */
package com.dorririx.lib_vibe_ui.composables

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.dorririx.lib_vibe_ui.customViews.CustomPlayerController
import kotlinx.coroutines.delay
import vibe.canvas.CanvasScreen

@RequiresApi(Build.VERSION_CODES.KITKAT)
@Composable
fun PlayerController(modifier: Modifier,
                     vibeFragmentViewModel: CanvasScreen, isStickyCreationVisible: Boolean) {
    val renderState by vibeFragmentViewModel.renderState.observeAsState()
    // renderState must already hold a value here, and nothing is drawn while the vibe is unloaded
    // or sticky creation is shown.
    if (!renderState!!.isVibeLoaded || isStickyCreationVisible){
        return
    }

    // Integer division turns milliseconds into whole seconds, e.g. 65400 gives 65.
    val totalDuration: Long = renderState!!.render!!.duration/1000
    val currentDuration: Long = vibeFragmentViewModel.playerPosition / 1000
    val collapseControlsTimer = remember { mutableStateOf(false) }
    val isExpanded = remember { mutableStateOf(false) }


    // An interaction resets the timer flag; the next run re-arms it and collapses expanded controls after 5 seconds
    LaunchedEffect(collapseControlsTimer.value) {
        if (!collapseControlsTimer.value) {
            // Writing true changes the effect key, so this run ends and a new run takes the else
            // branch. A later interaction that resets the flag cancels a pending delay and
            // restarts the five seconds.
            collapseControlsTimer.value = true
        } else {
            if (isExpanded.value) {
                delay(5 * 1000)
                isExpanded.value = false
            }
        }
    }

    // factory builds the view and attaches its listeners once, and update copies the current
    // durations and expanded state into it on recomposition.
    AndroidView(factory = {
        CustomPlayerController(it).apply {
            setOnSeek(listener = {
                vibeFragmentViewModel.seek(it)
            })
            setOnPlayPause(listener = { play ->
                if (play) {
                    vibeFragmentViewModel.playVibe()
                } else {
                    vibeFragmentViewModel.pauseVibeWithMetaChanges()
                }
            })
            setExpandCollapseListener(listener = {
                isExpanded.value = it
            })
            setOnInteraction(listener = {
                collapseControlsTimer.value = false
            })
        }
    }, modifier = modifier, update = {
        it.setTotalDuration(totalDuration)
        it.setCurrentDuration(currentDuration)
        it.setExpanded(isExpanded.value)
    })
}
