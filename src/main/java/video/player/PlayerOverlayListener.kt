/*
 * Callbacks for the layer over a video: thumbnail, error message, overlay visibility, and binding
 * an ExoPlayer with a visibility flag.
 */
package video.player

import androidx.media3.exoplayer.ExoPlayer

interface PlayerOverlayListener {
    fun showThumbnail(imagePath: String?)

    fun hideOverlay()

    fun showError(errorMessage: String)

    fun bindPlayer(player: ExoPlayer?, isExoPlayerVisible: Boolean)

    fun onOverlayShown()

    fun setOverlayVisible(isVisible: Boolean)
}
