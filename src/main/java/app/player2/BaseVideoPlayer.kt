/*
 * Base for players that are themselves a Media3 DefaultTrackSelector. Its adaptive selection
 * factory is configured once, at construction, from the provider's adaptive parameters. With every
 * parameter left at its default, the factory receives 8000, 8000, 8000 and a bandwidth fraction of
 * 1.
 */
package app.player2

import android.content.Context
import events.PlayerEventListener
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

abstract class BaseVideoPlayer(
    context: Context,
    videoPlayerConfigProvider: VideoPlayerConfigProvider
) :
    DefaultTrackSelector(
        context,
        AdaptiveTrackSelection.Factory(
            videoPlayerConfigProvider.adaptiveControlParams.getMinDurationForQualityIncreaseMs(),
            videoPlayerConfigProvider.adaptiveControlParams.getMaxDurationForQualityDecreaseMs(),
            videoPlayerConfigProvider.adaptiveControlParams.getQualityIncreaseMinDurationMs(),
            videoPlayerConfigProvider.adaptiveControlParams.getSpeedMultiplier()
        )
    ) {

    /**
     * A null listener is accepted by the signature.
     */
    abstract fun setPlayerEventListener(playerEventListener: PlayerEventListener?)
    abstract fun prepare(mediaUrl: String)
    abstract fun preload(mediaUrl: String)

}
