/*
 * A FrameLayout that shows an ExoPlayer view, a thumbnail image and a progress bar, and passes
 * playback commands to the VideoPlayer held in dataBinding. The delegate drives the view in return
 * through the PlayerOverlayListener installed by bindPlayerViewControls, which binds players and
 * shows thumbnails, errors and a delayed spinner. dataBinding must be assigned before initView,
 * because initView hands the listener to it. initView must run before any other call, because it
 * inflates binding. Reading either lateinit field before it is set throws.
 */
package com.dorririx.libVideoPlayerApi

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import com.dorririx.coreGlide.clear
import com.dorririx.coreGlide.loadImage
import com.dorririx.libVideoPlayerApi.models.VideoDataModel
import common.util.dpToPxCeil
import common.util.isNetworkAvailable
import common.util.setVisible
import databinding.VideoPlayerViewBinding
import video.player.PlayerOverlayListener

class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), VideoPlayer {

    lateinit var binding: VideoPlayerViewBinding
    /**
     * Does the real loading and playback; each VideoPlayer method of this view forwards to it
     * after updating the view.
     */
    lateinit var dataBinding: VideoPlayer

    private fun bindPlayerViewControls() {
        // Set the player view controls for the player in data binding
        dataBinding.setPlayerViewControls(object : PlayerOverlayListener {
            override fun hideOverlay() {
                binding.playerView.setCustomErrorMessage(null)
                binding.imageView.clear()
                binding.imageView.setImageDrawable(null)
            }

            override fun showThumbnail(imagePath: String?) {
                binding.imageView.setVisible(imagePath != null)
                binding.imageView.loadImage(imagePath)
            }

            override fun showError(errorMessage: String) {
                binding.playerView.apply {
                    // Styles the player view's own error TextView, then passes its text to
                    // setCustomErrorMessage so the player view displays it.
                    val errorView = findViewById<View>(androidx.media3.ui.R.id.exo_error_message) as TextView
                    errorView.setPadding(20.dpToPxCeil(context), 0, 20.dpToPxCeil(context), 0)
                    errorView.text = errorMessage
                    errorView.setTextColor(Color.WHITE)

                    setCustomErrorMessage(errorView.text)
                }
            }

            override fun onOverlayShown() {
                retry()
            }

            // Holds the latest requested visibility. The delayed show reads it when it fires, so a
            // hide within the 1000 ms leaves the spinner hidden and loads that finish quickly show
            // no spinner at all.
            private var progressVisible: Boolean = false
            override fun setOverlayVisible(isVisible: Boolean) {
                progressVisible = isVisible
                if (progressVisible) {
                    postDelayed({
                        binding.progressBar.setVisible(progressVisible)
                    }, 1000)
                } else {
                    binding.progressBar.setVisible(progressVisible)
                }
            }

            // Releases the player already attached to the view and detaches it before attaching
            // the new one, so the old instance is not left holding resources.
            override fun bindPlayer(player: ExoPlayer?, isExoPlayerVisible: Boolean) {
                binding.playerView.setCustomErrorMessage(null)
                binding.playerView.player?.release()
                binding.playerView.setPlayer(null)
                binding.playerView.setPlayer(player)
                binding.playerView.setVisible(isExoPlayerVisible)
            }
        })
    }

    private fun bindErrorMessageClick() {
        // The lookup is nullable: if the layout has no error view, no tap handler is installed.
        binding.playerView.findViewById<View?>(androidx.media3.ui.R.id.exo_error_message)?.apply {
            setOnClickListener {
                // Retry only when the network is back
                if (this@VideoPlayerView.context.isNetworkAvailable()) {
                    retry()
                }
            }
        }
    }

    /**
     * Clears any shown error first so a stale message does not stay over the new attempt.
     */
    override fun retry() {
        binding.playerView.setCustomErrorMessage(null)
        dataBinding.retry()
    }

    /**
     * Releases and detaches the player held by the view itself, then lets the delegate release its
     * own state.
     */
    override fun release() {
        binding.playerView.setCustomErrorMessage(null)
        binding.playerView.player?.release()
        binding.playerView.setPlayer(null)
        dataBinding.release()
    }

    /**
     * Pauses the attached player at once, before the delegate reacts to the snap change.
     */
    override fun setSnapped(isSnapped: Boolean) {
        binding.playerView.player?.setPlayWhenReady(false)
        dataBinding.setSnapped(isSnapped)
    }

    override fun loadVideo(
            path: String?,
            storyId: String?,
            thumbnailPath: String?,
            useThumbnailPath: Boolean,
            showExoPlayerViewDuringFill: Boolean,
            videoDataModel: VideoDataModel?
    ) {
        dataBinding.loadVideo(
                path,
                storyId,
                thumbnailPath,
                useThumbnailPath,
                showExoPlayerViewDuringFill,
                videoDataModel
        )
    }

    /**
     * Order matters here: binding must be inflated before the two bind calls, since both read it.
     */
    fun initView() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding = VideoPlayerViewBinding.inflate(LayoutInflater.from(context), this)
        binding.playerView.apply {
            isClickable = false
            isFocusableInTouchMode = false
            isFocusable = false
        }
        // The drawable may be absent; when present it is tinted white.
        binding.progressBar.indeterminateDrawable?.apply {
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }

        bindErrorMessageClick()
        bindPlayerViewControls()
    }

    override fun play() {
        dataBinding.play()
    }

}
