/*
 * Wraps a single video player: it takes a Context to initialize and start, binds a VideoDataModel,
 * reports to a PlayerEventListener and exposes its ExoPlayer.
 */
package video.player

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.dorririx.libVideoPlayerApi.models.VideoDataModel

interface PlayerController {

    fun initialize(context: Context)
    fun setSnapped(isSnapped: Boolean)
    fun start(context: Context)
    fun bindVideo(videoDataModel: VideoDataModel?)
    fun setEventListener(playerCallBack: PlayerEventListener)
    fun release()
    fun getPlayer(): ExoPlayer?

}
