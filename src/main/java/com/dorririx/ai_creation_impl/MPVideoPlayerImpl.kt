/*
 * MPVideoPlayerImpl drives a Compose video view from two pieces of Compose state: playing gates
 * rendering until load stores a config, and playState holds the focus state set by play, pause,
 * stop, dispose and setVideoPlayerLifecycle. Render maps that focus state to a PlaybackState
 * through PlayerStateMapper, gets a remembered composable from rememberVideoPlayView and invokes
 * it. That composable injects a controller and a command flow through Koin and passes them, with
 * the lifecycle, spec and mute state, to VideoPlayView as composition locals. Render draws nothing
 * until load has run.
 */
package com.dorririx.ai_creation_impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.media2.VideoSpec
import app.quabetec.PlayerFocusState
import app.quabetec.VideoPlayer
import com.melravo.playercore.ui.PlaybackState
import com.melravo.playercore.ui.VideoPlayView
import com.melravo.playercore.ui.LocalMuteAudioCL
import com.melravo.playercore.ui.LocalPlayerControllerCL
import com.melravo.playercore.ui.LocalPlayerTriggerCL
import com.melravo.playercore.ui.LocalPlayerViewLifecycleCL
import com.melravo.playercore.ui.LocalVideoSpecCL
import app.media2.PlayerCommand
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.compose.koinInject
import player.PlayerController
import quabetec.PlayerConfig

class MPVideoPlayerImpl(private val playerController: PlayerController) : VideoPlayer {

    /**
     * Read only in Render once playing is true, and load assigns it before setting playing, so
     * Render never reads it uninitialised.
     */
    private lateinit var playerConfig: PlayerConfig

    /**
     * Starts as Unknown; because it is Compose state, each control call below triggers
     * recomposition of Render.
     */
    private val playState = mutableStateOf<PlayerFocusState>(PlayerFocusState.Unknown)

    // Set once a video spec has been loaded; the view is rendered only after that.
    private val playing = mutableStateOf(false)

    override fun load(videoSpec: PlayerConfig) {
        playerConfig = videoSpec
        playing.value = true
    }

    override fun stop() {
        playState.value = PlayerFocusState.Start
    }

    @Composable
    override fun Render(modifier: Modifier) {
        if (playing.value) {
            with(PlayerStateMapper) {
                val uiState = playState.value.toUiState()
                // The trailing () calls the returned lambda; a changed focus state yields a new
                // PlaybackState and so a rebuilt lambda.
                rememberVideoPlayView(lifeCycle = uiState, playerConfig.toVideoSpec(), modifier = modifier)()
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

/**
 * The lambda is rebuilt when lifeCycle, videoSpec or modifier changes, so it always captures the
 * current values.
 */
@Composable
fun rememberVideoPlayView(
    lifeCycle: PlaybackState,
    videoSpec: VideoSpec,
    modifier: Modifier
): @Composable () -> Unit = remember(lifeCycle, videoSpec, modifier) {
    {
        val mediaPlayerController: PlayerController = koinInject()
        val playerTrigger: MutableSharedFlow<PlayerCommand> = koinInject()
        // Remembered inside the lambda, so audio starts unmuted each time this lambda enters
        // composition.
        val muteAudio: MutableState<Boolean> = remember { mutableStateOf(false) }
        CompositionLocalProvider(
            LocalPlayerViewLifecycleCL provides lifeCycle,
            LocalVideoSpecCL provides videoSpec,
            LocalPlayerTriggerCL provides playerTrigger,
            LocalPlayerControllerCL provides mediaPlayerController,
            LocalMuteAudioCL provides muteAudio
        ) {
            VideoPlayView(modifier, {}, {}, {}, {})
        }
    }
}
