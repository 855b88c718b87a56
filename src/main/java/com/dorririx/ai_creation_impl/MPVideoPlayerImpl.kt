package com.dorririx.ai_creation_impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import quabetec.PlayerConfig
import app.quabetec.PlayerFocusState
import app.quabetec.VideoPlayer
import player.PlayerController

class MPVideoPlayerImpl(private val playerController: PlayerController) : VideoPlayer {

    private lateinit var playerConfig: PlayerConfig

    /**
     * Starts as Unknown until a lifecycle call replaces it; each change recomposes Render.
     */
    private val playState = mutableStateOf<PlayerFocusState>(PlayerFocusState.Unknown)

    // Set once a video spec has been loaded; the view is rendered only after that.
    private val playing = mutableStateOf(false)

    override fun load(videoSpec: PlayerConfig) {
        // Assign the config before setting playing: Render reads playerConfig only while playing
        // is true, so the reverse order would read an uninitialized lateinit.
        playerConfig = videoSpec
        playing.value = true
    }

    override fun stop() {
        playState.value = PlayerFocusState.Start
    }

    @Composable
    override fun Render(modifier: Modifier) {
        if (playing.value) {
            with(VideoPlayerMapper) {
                val uiState = playState.value.toUiState()
                // The remembered view is invoked immediately within this composition.
                rememberVideoPlayView(state = uiState, playerConfig.toVideoSpec(), modifier = modifier)()
            }
        }
    }

    override fun dispose() {
        playState.value = PlayerFocusState.Stop
    }

    override fun pause() {
        playState.value = PlayerFocusState.OutOfFocus
    }

    override fun play() {
        playState.value = PlayerFocusState.Focus
    }

    internal suspend fun setVideoPlayerLifecycle(focusState: PlayerFocusState) {
        playState.value = focusState
    }
}
