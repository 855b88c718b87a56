/*
 * Keeps a caller-owned list in step with the repository's cardsFlow, but only while the host
 * lifecycle is resumed. A lifecycle observer starts a collector on each resume and cancels it on
 * pause, and every non-null emission replaces the list's whole content.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.dorririx.lib_vibe_common_api.data.NameInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import vibe.StickyNoteRepository

@Composable
fun HostMetaStateListDataProvider(
    vibeInteractionViewModel: StickyNoteRepository?,
    hostDataSnapshotStateList: MutableList<NameInfo>
) {
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    val coroutineScope = rememberCoroutineScope()
    // The key is a constant, so the observer is registered once when this composable enters
    // composition and is removed when it leaves.
    DisposableEffect(true) {
        var collectJob: Job? = null
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Each resume starts a collector in the composition scope; it is stopped on pause
                    // and on dispose.
                    collectJob = coroutineScope.launch {
                        vibeInteractionViewModel?.cardsFlow?.collect {
                            // A null emission is skipped, and the list keeps its previous entries.
                            it ?: return@collect
                            hostDataSnapshotStateList.clear()
                            // Only entries with a valid (non-negative) position are kept
                            it.forEach { stickyData ->
                                if (stickyData != null && stickyData.position > -1) {
                                    hostDataSnapshotStateList.add(stickyData)
                                }
                            }
                        }
                    }
                }

                // The safe call makes a pause that arrives before any resume a no-op.
                Lifecycle.Event.ON_PAUSE -> collectJob?.cancel()

                else -> {}
            }
        }
        val lifecycle = lifecycleOwner.value.lifecycle
        lifecycle.addObserver(observer)
        onDispose {
            // Cancelling the remembered scope also stops a collector that is still running when no
            // pause came before disposal.
            coroutineScope.cancel()
            lifecycle.removeObserver(observer)
        }
    }
}
