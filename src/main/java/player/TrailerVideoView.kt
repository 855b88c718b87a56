package player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.dorririx.libVideoPlayerApi.models.VideoDataModel

/**
 * The trailer preview's video (live_trailer's video_view): plays one video on its own media3
 * player, reports the player's states and, every half second while it plays, its progress. A
 * release drops the player; the next play prepares the same video again.
 */
class TrailerVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val playerView = PlayerView(context).also {
        it.useController = false
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    private var player: ExoPlayer? = null
    private var url: String? = null
    private var looping = false
    private var playbackCallback: PlaybackCallback? = null
    private var playerStateCallback: PlayerStateCallback? = null

    private val progressTick = object : Runnable {
        override fun run() {
            val current = player ?: return
            if (current.duration > 0) {
                playbackCallback?.onPlaybackProgress(
                    current.currentPosition * 100f / current.duration,
                    current.videoFormat?.height?.let { "${it}p" }.orEmpty(),
                    current.duration
                )
            }
            postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun setContentParams(
        url: String?,
        storyId: String?,
        thumbnailPath: String?,
        looping: Boolean,
        showOverlay: Boolean,
        data: VideoDataModel?
    ) {
        release()
        this.url = url ?: data?.getPlayableUrl(0, false)
        this.looping = looping
        playerView.useController = showOverlay
        preparePlayer()
    }

    fun setPlaybackCallback(callback: PlaybackCallback, playerStateCallback: PlayerStateCallback) {
        playbackCallback = callback
        this.playerStateCallback = playerStateCallback
    }

    fun play() {
        if (player == null) preparePlayer() else player?.play()
    }

    fun resume() = play()

    fun pause() {
        player?.pause()
    }

    fun release() {
        removeCallbacks(progressTick)
        playerView.player = null
        player?.release()
        player = null
    }

    private fun preparePlayer() {
        val source = url ?: return
        player = ExoPlayer.Builder(context).build().also {
            it.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            it.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    playerStateCallback?.onPlayerStateChanged(playbackState)
                }
            })
            it.setMediaItem(MediaItem.fromUri(source))
            it.prepare()
            it.playWhenReady = true
        }
        playerView.player = player
        post(progressTick)
    }

    private companion object {
        const val PROGRESS_INTERVAL_MS = 500L
    }
}
