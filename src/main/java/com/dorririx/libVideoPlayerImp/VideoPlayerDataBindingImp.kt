/*
 * Binds one story's video to a player view. loadVideo stores the path, story id and data model,
 * shows a thumbnail when little of the video is cached, and gets a PlayerController from the
 * StoryPlayerManager. That controller receives the model and the shared playerCallback, and its
 * ExoPlayer is handed to the PlayerOverlayListener. play, retry, release and setSnapped forward to
 * the manager by storyId, and play and retry rebuild the controller when it or its player is gone.
 * The callback maps player states and errors onto the overlay, and a recorded error changes what
 * play does.
 */
package com.dorririx.libVideoPlayerImp

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import common.util.isNetworkAvailable
import common.util.orFalse
import com.dorririx.libVideoPlayerApi.VideoPlayer
import com.dorririx.libVideoPlayerApi.models.VideoDataModel
import media.cache.MediaCache
import video.player.PlayerController
import video.player.PlayerEventListener
import video.player.PlayerOverlayListener
import video.player.StoryPlayerManager

class VideoPlayerDataBindingImp(
    private val context: Context,
    private val videoPlayerManager: StoryPlayerManager,
    private val videoCacheManager: MediaCache
) : VideoPlayer {

    /**
     * Set only by setPlayerViewControls; while it is null every overlay update is skipped.
     */
    private var playerOverlayListener: PlayerOverlayListener? = null
    /**
     * These three hold the values from the last loadVideo whose path was not blank; a blank path
     * leaves the earlier values in place.
     */
    private var videoPath: String? = null
    private var storyId: String? = null
    private var videoDataModel: VideoDataModel? = null

    private var controller: PlayerController? = null
    /**
     * Set by onError and cleared by loadVideo, retry and release; play reads it to choose between
     * onOverlayShown and starting playback.
     */
    private var errorOccurred = false

    /**
     * Lazy, so one listener instance is shared by every controller this binding creates.
     */
    private val playerCallback: PlayerEventListener by lazy {
        object : PlayerEventListener {
            override fun onProgress(
                playedPercentage: Float,
                currentDuration: Long,
                totalDuration: Long,
                playVideoUri: String?
            ) {
                if (playedPercentage >= 0f && currentDuration >= 0L) {
                }
            }

            /**
             * Marks the error so that a later play call, with the network reported available,
             * calls onOverlayShown instead of playing.
             */
            override fun onError(maxPositionZero: Boolean, errorMessage: String) {
                playerOverlayListener?.setOverlayVisible(false)
                playerOverlayListener?.showError(errorMessage)
                errorOccurred = true
            }

            override fun onTimeUpdate(totalDuration: Long, currentDuration: Long) {
            }

            override fun onReady() {
            }

            /**
             * Only STATE_BUFFERING shows the overlay; IDLE, READY and ENDED hide it, and any other
             * value is ignored.
             */
            override fun onStateChanged(state: Int) {
                when (state) {
                    Player.STATE_IDLE -> {
                        playerOverlayListener?.setOverlayVisible(false)
                    }
                    Player.STATE_READY -> {
                        playerOverlayListener?.setOverlayVisible(false)
                    }
                    Player.STATE_ENDED -> {
                        playerOverlayListener?.setOverlayVisible(false)
                    }
                    Player.STATE_BUFFERING -> {
                        playerOverlayListener?.setOverlayVisible(true)
                    }
                }
            }

            override fun onPlayerAttached(exoPlayer: ExoPlayer?) {
                attachPlayer(exoPlayer, true)
            }
        }
    }

    private fun attachPlayer(player: ExoPlayer?, isExoPlayerVisible: Boolean) =
        playerOverlayListener?.bindPlayer(player, isExoPlayerVisible)

    /**
     * Treats null, empty and whitespace-only paths as missing, for example "" or "  ", and in that
     * case also reports the stored storyId as not snapped.
     */
    private fun isPathMissing(path: String?) =
        (path.isNullOrBlank()).also {
            if (it) {
                videoPlayerManager.onSnapChanged(storyId, false)
            }
        }

    /**
     * With more than 150 * 1024 = 153600 bytes of path cached, no thumbnail is shown; with, say,
     * 100000 bytes it shows the cached file path when useLocal is true, otherwise thumbnailPath.
     */
    private fun updateThumbnail(useLocal: Boolean, path: String?, thumbnailPath: String?) {
        if (videoCacheManager.getCachedBytes(path) > (150 * 1024)) {
            return
        } else {
            playerOverlayListener?.showThumbnail(if (useLocal) videoCacheManager.getCachedPath(path) else thumbnailPath)
        }
    }

    private fun prepareController(isExoPlayerVisible: Boolean) {
        // The manager may return an existing controller for storyId, or null when videoPath or
        // storyId is null; in that case the calls below are skipped and a null player is bound.
        controller = videoPlayerManager.createController(
            videoDataModel?.getPlayableUrl(0, videoPlayerManager.isDataSaverEnabled()),
            videoPath, storyId
        )
        controller?.bindVideo(videoDataModel)
        controller?.setEventListener(playerCallback)
        attachPlayer(controller?.getPlayer(), isExoPlayerVisible)
    }

    override fun retry() {
        if (isPathMissing(videoPath)) {
            return
        }
        // Clears the error before resuming, so a following play starts playback instead of calling
        // onOverlayShown.
        errorOccurred = false
        if (controller == null || controller?.getPlayer() == null) {
            prepareController(true) // To show exo player from background thumbnail
        }
        videoPlayerManager.resume(videoPath, storyId)
        // prepare runs after the manager's resume, and the overlay stays shown until a state
        // callback hides it.
        controller?.getPlayer()?.prepare()
        playerOverlayListener?.setOverlayVisible(true)
    }

    override fun release() {
        errorOccurred = false
        // The player is released here directly, and then the manager releases and drops its
        // controller for storyId.
        controller?.getPlayer()?.release()
        controller = null
        videoPlayerManager.releasePlayer(storyId)
    }

    override fun setSnapped(isSnapped: Boolean) {
        videoPlayerManager.onSnapChanged(storyId, isSnapped)
    }

    override fun loadVideo(
        path: String?,
        storyId: String?,
        thumbnailPath: String?,
        useThumbnailPath: Boolean,
        showExoPlayerViewDuringFill: Boolean,
        videoDataModel: VideoDataModel?
    ) {
        // Hidden before the path check, so a rejected load still clears the overlay.
        playerOverlayListener?.setOverlayVisible(false)
        // Uses the storyId from the previous load, because the field is assigned only after this
        // check.
        if (isPathMissing(path)) {
            return
        }

        videoPath = path
        this.storyId = storyId
        this.videoDataModel = videoDataModel

        errorOccurred = false
        playerOverlayListener?.hideOverlay()
        // useThumbnailPath is inverted into useLocal; a null thumbnailPath falls back to the video
        // path itself.
        updateThumbnail(!useThumbnailPath, path, thumbnailPath ?: path)
        prepareController(showExoPlayerViewDuringFill)
    }

    override fun play() {
        if (isPathMissing(videoPath)) {
            return
        }
        if (controller == null || controller?.getPlayer() == null) {
            prepareController(true) // To show exo player from background thumbnail
        }
        // With an error recorded and the network reported available, the overlay callback is
        // called instead of playing; in every other case playback goes through the manager.
        if (errorOccurred && context.isNetworkAvailable().orFalse()) {
            playerOverlayListener?.onOverlayShown()
        } else {
            videoPlayerManager.play(videoPath, storyId)
        }
    }

    override fun setPlayerViewControls(playerView: PlayerOverlayListener) {
        playerOverlayListener = playerView
    }
}
