package app.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.playback.PlaybackSession

/**
 * Renders an item at a position within a playback session.
 */
interface ItemRenderer {
    /**
     * @param position Item index
     * @param playbackSession Shared playback session
     * @param modifier Layout modifiers
     */
    @Composable
    fun render(
        position: Int,
        playbackSession: PlaybackSession,
        modifier: Modifier
    )
}
