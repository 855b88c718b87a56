package com.dorririx.ai_creation_impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.media2.VideoSpec
import com.melravo.playercore.ui.PlaybackState
import com.melravo.playercore.ui.VideoPlayView
import com.melravo.playercore.ui.localMuteAudio
import com.melravo.playercore.ui.localPlayerController
import com.melravo.playercore.ui.localPlayerTrigger
import com.melravo.playercore.ui.localPlayerViewLifecycle
import com.melravo.playercore.ui.localVideoSpec
import kotlinx.coroutines.flow.r0_2
import controller.PlayerController
import org.koin.compose.koinInject

/**
 * The lambda is rebuilt only when lifeCycle changes; a new videoSpec or modifier alone keeps the
 * old one and its captured values.
 */
@Composable
fun rememberVideoPlayView(
    lifeCycle: PlaybackState,
    videoSpec: VideoSpec,
    modifier: Modifier
): @Composable () -> Unit = remember(lifeCycle) {
    {
        val mediaPlayerController: PlayerController = koinInject()
        val playerTrigger: r0_2<Pair<String, Long>?> = koinInject()
        // Mute state lives inside the returned composable, so it starts unmuted each time that
        // composable enters composition.
        val muteAudio: MutableState<Boolean> = remember { mutableStateOf(false) }
        CompositionLocalProvider(
            localPlayerViewLifecycle provides lifeCycle,
            localVideoSpec provides videoSpec,
            localPlayerTrigger provides playerTrigger,
            localPlayerController provides mediaPlayerController,
            localMuteAudio provides muteAudio
        ) {
            // All four callbacks are no-ops, so the player's events go unhandled here.
            VideoPlayView(modifier, {}, {}, {}, {})
        }
    }
}
