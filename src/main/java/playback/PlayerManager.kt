package playback

import app.media2.VideoSpec
import controller.PlayerControllerListener
import kotlinx.coroutines.flow.StateFlow

/**
 * The shared video player (bound in Koin by the injector's player module, implemented by
 * playercore's PlayerManagerImpl).
 */
interface PlayerManager {
    fun mutedState(): StateFlow<Boolean>

    fun setMuted(isMuted: Boolean)

    fun destroy()

    // The listener is handed the controller that drives the player; a later listener replaces it.
    fun setPlayerControllerListener(playerControllerListener: PlayerControllerListener?)

    // Adds the video to the player's list once per media id; its index, or -1 when not added.
    fun addVideo(videoSpec: VideoSpec?, hlsPlaylistCustomTags: HlsPlaylistCustomTags): Int
}
