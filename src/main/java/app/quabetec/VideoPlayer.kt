package app.quabetec

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.media2.VideoSpec

interface VideoPlayer {
    fun load(videoSpec: VideoSpec)

    /**
     * Composable, so it can only be called during composition, unlike the other members.
     */
    @Composable
    fun Render(videoModifier: Modifier)

    fun dispose()

    fun stop()

    fun play()

    fun pause()
}
