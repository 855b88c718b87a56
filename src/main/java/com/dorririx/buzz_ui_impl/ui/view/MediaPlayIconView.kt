/*
 * Overlays a play icon near the centre of the enclosing box when Buzz is enabled and playback is
 * stopped. The provider comes from the parent Koin scope, and a launched effect copies the
 * playback-state flow into a local flag that shows or hides the icon.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.media2.PlayerState
import com.melravo.playercore.ui.LocalPlaybackStateCL
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.R
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.LocalResourceImageAtom
import common.util.orFalse
import kotlinx.coroutines.flow.collectLatest

@Composable
fun BoxScope.MediaPlayIconView() {
    val koinScopeCL = rememberUpdatedState(LocalKoinScopeCL.current).value

    val buzzViewProvider = remember {
        // Looked up only on first composition; with no parent scope the provider stays null.
        koinScopeCL.parentScope?.get<BuzzViewProvider>()
    }

    // A null provider or a null config result counts as disabled through orFalse, so nothing is
    // drawn.
    val isBuzzEnabled = buzzViewProvider?.getBuzzConfig()?.isEnabled().orFalse()

    if (!isBuzzEnabled) return

    val playbackState = LocalPlaybackStateCL.current

    // Starts false, so the icon stays hidden until the flow emits, and never appears when no
    // playback state is provided.
    var showPlayIcon by remember { mutableStateOf(false) }

    // The play icon is visible only while the player is not playing
    LaunchedEffect(Unit) {
        playbackState?.collectLatest {
            showPlayIcon = it == PlayerState.NotPlaying
        }
    }

    if (showPlayIcon) {
        // The bottom padding raises the icon above the exact centre of the box.
        LocalResourceImageAtom(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = 100.dp)
                .wrapContentSize(),
            drawableId = R.drawable.ic_buzz_play
        )
    }
}
