package playback

import kotlinx.coroutines.flow.StateFlow

/**
 * The shared video player (bound in Koin by the injector's player module, implemented by
 * playercore's PlayerManagerImpl).
 */
interface PlayerManager {
    fun mutedState(): StateFlow<Boolean>

    fun setMuted(isMuted: Boolean)

    fun destroy()
}
