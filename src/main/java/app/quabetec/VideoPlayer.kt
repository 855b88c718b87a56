/*
 * Defines a video player contract: load a PlayerConfig, draw it in Compose, control playback, and
 * release it.
 */
package app.quabetec

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import quabetec.PlayerConfig

interface VideoPlayer {
    fun load(videoSpec: PlayerConfig)

    @Composable
    fun Render(modifier: Modifier)

    fun dispose()

    fun stop()

    fun play()

    fun pause()
}
