/*
 * Shows a looping preview of a video given by URL, with a play/pause toggle, share options and an
 * optional button that asks the view model to set the video as the profile video. newInstance
 * stores the URL and flag in a Bundle, onCreate reads them back, and onViewCreated binds the
 * views, attaches a player and starts observing the update status. Player state changes drive the
 * progress bar, and the play icon's visibility records whether the user paused, which onResume
 * checks before restarting. onPause passes the view to VideoUtil.releasePlayer, and preparePlayer
 * builds a new player only when the view has none.
 */
package com.dorririx.profilevideo.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.dorririx.ads.R
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.core.kotlinExtensions.findViewWithClickListener
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.setProgressColor
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.network.NetworkResponse
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.views.IconUnitView
import com.dorririx.model.SharableEntity
import com.dorririx.platform.ui.layout.LayoutCallbacks
import com.dorririx.profilevideo.viewmodel.ProfileVideoViewModel
import com.dorririx.util.LinkHandler
import com.dorririx.util.ShareUtil
import com.dorririx.views.CustomShareRecycleView
import com.dorririx.views.LoaderButton
import media.player.util.VideoUtil

class ProfileVideoPreviewFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreate only when the "media_url" argument is present and non-null; onViewCreated
     * checks isInitialized before using it.
     */
    private lateinit var mediaUrl: String
    /**
     * Stays false when the argument is absent, because Bundle.getBoolean returns false for a
     * missing key.
     */
    private var allowMediaAsDp: Boolean = false

    /**
     * The factory's create instantiates the class directly, so the instance is not held in a
     * ViewModelStore and lives only as long as this fragment object.
     */
    private val profileVideoViewModel: ProfileVideoViewModel by lazy {
        (ViewModelProvider.NewInstanceFactory()).create(ProfileVideoViewModel::class.java)
    }

    private lateinit var crossIcon: IconUnitView
    private lateinit var downloadButton: ImageView
    private lateinit var retryImage: ImageView
    private lateinit var setAsProfileButton: LoaderButton
    private lateinit var videoView: PlayerView
    private lateinit var shareLayout: CustomShareRecycleView
    private lateinit var playIcon: ImageView
    private lateinit var progressBar: ProgressBar

    companion object {

        /**
         * The bandwidth meter feeds AdaptiveTrackSelection, which picks tracks from measured
         * throughput; Handler() binds its events to the calling thread's looper.
         */
        private fun buildExoPlayer(context: Context): SimpleExoPlayer {
            val bandwidthMeter = DefaultBandwidthMeter(Handler(), null)
            val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val trackSelector = DefaultTrackSelector(trackSelectionFactory)
            return ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(context, null, 0), trackSelector)
        }

        /**
         * Builds a progressive (non-adaptive) source, so the URL must point to a single container
         * file rather than a manifest.
         */
        private fun buildMediaSource(context: Context, mediaUrl: String): MediaSource {
            // The second argument is the user agent sent with HTTP requests.
            val dataSourceFactory = DefaultDataSourceFactory(context, "media_preview")
            val uri = Uri.parse(mediaUrl)
            val mediaSourceFactory = ExtractorMediaSource.Factory(dataSourceFactory)
            return mediaSourceFactory.createMediaSource(uri)
        }

        /**
         * The Bundle keys here must match the ones read in onCreate, or the URL is lost and the
         * screen closes in onViewCreated.
         */
        @JvmStatic
        fun newInstance(mediaUrl: String, allowMediaAsDp: Boolean): ProfileVideoPreviewFragment {
            val profileVideoFragment = ProfileVideoPreviewFragment()
            val args = Bundle()
            args.putString("media_url", mediaUrl)
            args.putBoolean("allow_media_as_dp", allowMediaAsDp)
            profileVideoFragment.arguments = args
            return profileVideoFragment
        }
    }

    /**
     * Preparing right away starts buffering before playback is requested, and REPEAT_MODE_ONE
     * makes the single item loop forever.
     */
    private fun createPlayer(context: Context, mediaUrl: String): SimpleExoPlayer {
        val player = buildExoPlayer(context)
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.prepare(buildMediaSource(context, mediaUrl))
        player.addListener(object : Player.EventListener {
            // Only idle, buffering and ready are handled, so the spinner is visible exactly while
            // the player buffers.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        progressBar.hide()
                    }
                    Player.STATE_BUFFERING -> {
                        progressBar.show()
                    }
                    Player.STATE_READY -> {
                        progressBar.hide()
                    }
                }
            }
        })
        return player
    }

    /**
     * Bound to viewLifecycleOwner so the observer stops when the view is destroyed; a true result
     * toasts success, while false, null or an empty response shows the generic error, and other
     * response types leave the button loading.
     */
    private fun observeProfileSetResult() {
        profileVideoViewModel.getUpdateStatus().observe(viewLifecycleOwner,  {
            when (it) {
                is NetworkResponse.ResourceSuccess -> {
                    setAsProfileButton.hideLoading()
                    if (it.data == true) {
                        Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show()
                    } else {
                        showSomethingWentWrong()
                    }
                }
                is NetworkResponse.ResourceEmpty -> {
                    setAsProfileButton.hideLoading()
                    showSomethingWentWrong()
                }
                else -> {
                }
            }
        })
    }

    /**
     * Builds a player only when the view has none, so a player still attached is reused rather
     * than duplicated.
     */
    private fun preparePlayer(view: PlayerView) {
        if (view.player == null) {
            view.player = createPlayer(requireContext(), mediaUrl)
        }
        VideoUtil.playPlayer(view.player)
    }

    private fun showSomethingWentWrong() {
        Toast.makeText(context, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    /**
     * Ids come from several generated R classes, so each branch must use the same R class as the
     * layout it matches.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cross -> {
                Z1()
            }
            com.dorririx.android.R.id.set_as_profile_button -> {
                // The loader stays visible until observeProfileSetResult receives a success or
                // empty response.
                setAsProfileButton.showLoading()
                profileVideoViewModel.updateProfileVideo(mediaUrl)
            }
            com.dorririx.android.R.id.download_button -> {
            }
            com.dorririx.android.R.id.retry_image -> {
                LinkHandler.openLink("/newvideofie")
            }
            com.dorririx.chat.R.id.video_view -> {
                // A visible play icon means the user paused, so tapping resumes; otherwise the tap
                // pauses and shows the icon.
                if (LayoutCallbacks.isVisible(playIcon)) {
                    playIcon.hide()
                    preparePlayer(videoView)
                } else {
                    VideoUtil.pausePlayer(videoView)
                    playIcon.show()
                }
            }
        }
    }

    override fun i2(): Int = com.dorririx.android.R.id.status_bar_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments at all, mediaUrl stays uninitialized and allowMediaAsDp stays false.
        arguments?.let {
            it.getString("media_url")?.let { param -> mediaUrl = param }

            allowMediaAsDp = it.getBoolean("allow_media_as_dp")
        }
        t2(0)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.dorririx.android.R.layout.fragment_media_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing to preview without a media url, so close the screen
        if (!this::mediaUrl.isInitialized) {
            Z1()
        } else {
            // Each clickable view is found and given this fragment as its listener, so onClick
            // dispatches all of them.
            crossIcon = view.findViewWithClickListener(R.id.cross, this)

            downloadButton = view.findViewWithClickListener(com.dorririx.android.R.id.download_button, this)

            retryImage = view.findViewWithClickListener(com.dorririx.android.R.id.retry_image, this)

            setAsProfileButton = view.findViewWithClickListener(com.dorririx.android.R.id.set_as_profile_button, this)

            // The button background is a solid rounded rectangle whose 4dp radius is converted to
            // pixels for the current density.
            val drawable = GradientDrawable()
            drawable.setColor(Color.parseColor("#fb3963"))
            drawable.cornerRadius = DimensionUtils.dpToPx(4f)
            setAsProfileButton.background = drawable

            videoView = view.findViewWithClickListener(com.dorririx.chat.R.id.video_view, this)
            // Built-in controls are off; taps on the view reach onClick, which toggles playback.
            videoView.useController = false
            // The player is attached here, so the first onResume finds it and only starts
            // playback.
            videoView.player = createPlayer(requireContext(), mediaUrl)

            shareLayout = view.findViewById(com.dorririx.android.R.id.share_layout)
            // Offers four share targets for a fixed link entity; the last argument is a string tag
            // identifying this screen.
            shareLayout.populateShareOptions(
                    arrayOf(ShareUtil.ShareOptions.TWITTER, ShareUtil.ShareOptions.DORRIRIX, ShareUtil.ShareOptions.DOWNLOAD, ShareUtil.ShareOptions.COPY_LINK), SharableEntity("https://www.videoapp.example"), null, null, "profile_video_fragment"
            )

            playIcon = view.findViewById(com.dorririx.chat.R.id.play_icon)
            progressBar = view.findViewById(com.facebook.R.id.progress_bar)
            progressBar.setProgressColor(R.color.white)

            // Observing starts only after setAsProfileButton is bound, since the callback calls
            // hideLoading on it.
            observeProfileSetResult()

            // The button is shown only when the caller allowed using the media as the profile
            // video.
            if (allowMediaAsDp) {
                setAsProfileButton.show()
            } else {
                setAsProfileButton.hide()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Playback restarts only if the user had not paused, keeping a manual pause across a
        // pause/resume cycle.
        if (!LayoutCallbacks.isVisible(playIcon)) {
            preparePlayer(videoView)
        }

    }

    override fun onPause() {
        super.onPause()
        // Releases playback whenever the fragment leaves the foreground; onResume goes back
        // through preparePlayer to restart it.
        VideoUtil.releasePlayer(videoView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
