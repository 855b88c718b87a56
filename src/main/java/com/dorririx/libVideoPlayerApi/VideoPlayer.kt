/*
 * Declares the playback contract that VideoPlayerView implements and forwards to;
 * setPlayerViewControls has a default that does nothing, so an implementer that draws no overlay
 * can leave it out.
 */
package com.dorririx.libVideoPlayerApi

import com.dorririx.libVideoPlayerApi.models.VideoDataModel
import video.player.PlayerOverlayListener

interface VideoPlayer {
    fun retry()
    fun release()
    fun setSnapped(isSnapped: Boolean)
    fun play()
    fun loadVideo(path: String?, storyId: String?, thumbnailPath: String?, useThumbnailPath: Boolean, showExoPlayerViewDuringFill: Boolean, videoDataModel: VideoDataModel?)
    fun setPlayerViewControls(playerView: PlayerOverlayListener) {
        // No-op by default
    }

}
