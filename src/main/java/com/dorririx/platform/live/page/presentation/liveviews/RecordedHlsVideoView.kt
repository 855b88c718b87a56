/*
 * Shows a recorded stream in an embedded player view, with custom controls and a comment overlay.
 * The init block inflates the layout and adds the comment view to the player's overlay. bindStream
 * builds an HlsSurface on each call, and sets up the controls only on the first call.
 * startStreaming then attaches the player session, rounds the corners and installs the touch and
 * settings callbacks; stopStreaming detaches it. Each control tap is reported to
 * recordedLiveViewListener with the channel and stream ids taken from
 * recordedLiveWidgetViewConfig.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.lib_gating_api.FeatureRegistry
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.google.android.exoplayer2.u2
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.setOnClickListenerDebounce
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import com.dorririx.platform.live.page.presentation.replays.ReplayCommentView
import com.dorririx.platform.live.page.presentation.viewlistener.RecordedLiveViewListener
import ft.ChannelInfo
import po.toggleView
import resource.ResourceProvider
import sr.RecordedLiveWidgetViewConfig
import com.dorririx.homeImpl.shop.HlsPlayer
import zq.RecordedHlsVideoViewBinding

class RecordedHlsVideoView : FrameLayout {

    private val binding: RecordedHlsVideoViewBinding
    /**
     * Assigned only by bindStream, so startStreaming or stopStreaming called before the first
     * bindStream throws UninitializedPropertyAccessException.
     */
    private lateinit var hlsSurface: HlsSurface
    var recordedLiveViewListener: RecordedLiveViewListener? = null
    /**
     * Supplies the channelId and streamId sent with every listener event; while it is null those
     * ids go out as null.
     */
    var recordedLiveWidgetViewConfig: RecordedLiveWidgetViewConfig? = null

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private val liveReg: FeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().features()
    }

    /**
     * Set by startStreaming and invoked by the settings button before the "video_quality" event is
     * reported.
     */
    var settingsClicked: (() -> Unit)? = null
    /**
     * Receives true from the scrub listener's l callback and false from onScrubStop.
     */
    var onSeek: ((Boolean) -> Unit)? = null

    /**
     * Looked up lazily, so the search runs after init has inflated the layout and found nothing
     * earlier.
     */
    private val settingsButton: ImageView by lazy { findViewById<ImageView>(com.dorririx.libVideoPlayerApi.R.id.exo_settings) }

    /**
     * Defaults to false, so the settings icon is hidden on scrub stop or refresh until
     * startStreaming supplies a real check.
     */
    var shouldShowSettingsIcon: () -> Boolean = { false }

    /**
     * Read fresh from the player view on each access; it is null when no player is attached, so
     * the controls that use it do nothing then.
     */
    private val player: u2? get() = binding.exoplayerView.player

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * First touched by addCommentView during init, so it exists from construction and starts
     * hidden.
     */
    val commentView: ReplayCommentView by lazy {
        ReplayCommentView(context).also {
            it.gone()
        }
    }

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val inflater = LayoutInflater.from(context)
        // Passing this as the parent attaches the inflated layout directly to this FrameLayout.
        binding = RecordedHlsVideoViewBinding.inflate(inflater, this)
        // This must run after binding is assigned, because it reads the player's overlay frame.
        addCommentView()
    }

    // Clips the player to rounded corners of the given radius
    private fun createOutlineProvider(radius: Float): ViewOutlineProvider {
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }

    /**
     * Styles the top controller and wires the play, pause, rewind, forward, settings and time-bar
     * handlers; it is run once per view, on the first bind.
     */
    private fun setupController(): DefaultTimeBar {
        val playerView = binding.exoplayerView
        val topController = playerView.findViewById<ViewGroup>(com.dorririx.platform.R.id.root)
        val gd = GradientDrawable()
        // The four stops run top to bottom: dark at the top, lighter through the middle, darkest
        // at the bottom.
        gd.setColors(intArrayOf(
            resourceProvider.getColor(com.dorririx.common.R.color.black_o_80),
            resourceProvider.getColor(com.dorririx.common.R.color.black_o_30),
            resourceProvider.getColor(com.dorririx.common.R.color.black_o_30),
            resourceProvider.getColor(com.dorririx.common.R.color.black_90)
        ))
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        gd.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        topController.background = gd

        val play = playerView.findViewById<ImageButton>(com.dorririx.libVideoPlayerApi.R.id.exo_play)
        val pause = playerView.findViewById<ImageButton>(com.dorririx.libVideoPlayerApi.R.id.exo_pause)
        val rewind = playerView.findViewById<ImageButton>(com.dorririx.libVideoPlayerApi.R.id.exo_rew)
        val forward = playerView.findViewById<ImageButton>(com.dorririx.libVideoPlayerApi.R.id.exo_ffwd)

        // A 500 ms debounce keeps rapid taps from firing repeated play calls or duplicate events.
        play.setOnClickListenerDebounce(500) {
            player?.play()
            recordedLiveViewListener?.onPlayerAction("play",playerView.player?.a(),recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,recordedLiveWidgetViewConfig?.liveStoryDet?.streamId)
        }
        pause.setOnClickListenerDebounce(500) {
            player?.pause()
            recordedLiveViewListener?.onPlayerAction("pause",playerView.player?.a(),recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,recordedLiveWidgetViewConfig?.liveStoryDet?.streamId)
        }
        // Rewind and forward jump by 10 seconds
        rewind.setOnClickListenerDebounce(500) {
            player?.let {
                // For example, if a() returns 25000, the player seeks to 15000. The event sent on
                // the next line uses a() read after the seek.
                it.seekTo(it.a() - 10000)
                recordedLiveViewListener?.onPlayerAction("rewind",it.a(),recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,recordedLiveWidgetViewConfig?.liveStoryDet?.streamId)
            }
        }
        forward.setOnClickListenerDebounce(500) {
            player?.let {
                it.seekTo(it.a() + 10000)
                recordedLiveViewListener?.onPlayerAction("forward",it.a(),recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,recordedLiveWidgetViewConfig?.liveStoryDet?.streamId)
            }
        }
        settingsButton.setOnClickListenerDebounce(500) {
            settingsClicked?.invoke()
            recordedLiveViewListener?.onPlayerAction("video_quality",playerView.player?.a(),recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,recordedLiveWidgetViewConfig?.liveStoryDet?.streamId)
        }

        val progressBar = playerView.findViewById<DefaultTimeBar>(com.dorririx.libVideoPlayerApi.R.id.exo_progress)
        // The b callback does nothing; only l and onScrubStop change the controls.
        progressBar.a(object : TimeBar.OnScrubListener {
            override fun b(hh: TimeBar, event: Long) {
                return
            }
            override fun onScrubStop(hh: TimeBar, event: Long, canceled: Boolean) {
                onSeek?.invoke(false)
                play.visible()
                pause.visible()
                rewind.visible()
                forward.visible()
                // The settings icon comes back only if shouldShowSettingsIcon returns true, unlike
                // the four buttons above, which always reappear.
                toggleView(settingsButton, shouldShowSettingsIcon.invoke())
            }
            // Controls stay hidden while the user is scrubbing
            override fun l(hh: TimeBar, event: Long) {
                onSeek?.invoke(true)
                play.gone()
                pause.gone()
                rewind.gone()
                forward.gone()
                settingsButton.gone()
                // The "seekbar" event is sent from l, not from onScrubStop, so it carries the
                // value read when l fires.
                recordedLiveViewListener?.onPlayerAction("seekbar",playerView.player?.a(),recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,recordedLiveWidgetViewConfig?.liveStoryDet?.streamId)

            }
        })
        return progressBar
    }

    private fun addCommentView(){
        binding.exoplayerView.overlayFrameLayout?.let {
            // Copies the overlay's own params so that setting gravity does not change the overlay
            // itself; the result is null if they are not FrameLayout params.
            var layoutParams = (it.layoutParams as? FrameLayout.LayoutParams)?.let { p -> FrameLayout.LayoutParams(p) }
            layoutParams?.gravity = Gravity.BOTTOM
            it.addView(commentView, layoutParams)
            // The height is 40% of the screen height, so a 2000 px screen gives 800 px.
            val commentViewHeight = DimensionUtils.screenHeight() * 0.4
            val commentParams = commentView.layoutParams as FrameLayout.LayoutParams
            commentParams.height = commentViewHeight.toInt()
            // The params are reassigned in a post so that the new height triggers a layout request
            // after the current pass.
            it.post {
                commentView.layoutParams = commentParams
            }
        }
    }

    private fun setOnTouchEvent(onTouch: () -> Unit) {
        binding.exoplayerView.setOnViewTouch(onTouch)
    }

    fun releasePlayer() {
        binding.exoplayerView.release()
    }

    fun isPlayerReady(): Boolean = binding.exoplayerView.isReady()

    /**
     * Reloads the player, tells the listener with the channel, stream and story ids, then
     * re-checks whether the settings icon should show.
     */
    fun refreshState() {
        binding.exoplayerView.refresh()
        recordedLiveViewListener?.onStreamRefreshed(recordedLiveWidgetViewConfig?.liveStoryDet?.channelId,recordedLiveWidgetViewConfig?.liveStoryDet?.streamId,recordedLiveWidgetViewConfig?.liveStoryDet?.id)
        toggleView(settingsButton, shouldShowSettingsIcon.invoke())
    }

    fun pause() {
        player?.pause()
    }

    fun play() {
        player?.play()
    }

    /**
     * This needs hlsSurface from an earlier bindStream. The lambdas passed here replace the touch
     * handler, settingsClicked and shouldShowSettingsIcon used by the controls.
     */
    fun startStreaming(hlsPlayer: HlsPlayer?, handlePlayerOnTouchEvent: () -> Unit, onSettingsClicked: () -> Unit, shouldShowSettingsIconBlock: () -> Boolean) {
        hlsSurface.attachSession(hlsPlayer)
        binding.exoplayerView.apply {
            // A 4 dp corner radius, applied through clipToOutline on the next line.
            this.outlineProvider = createOutlineProvider(DimensionUtils.dpToPx(4))
            this.clipToOutline = true
        }
        setOnTouchEvent {
            handlePlayerOnTouchEvent.invoke()
        }
        settingsClicked = onSettingsClicked
        // Wrapped in a new lambda, so each invocation calls the block passed in.
        this.shouldShowSettingsIcon = {
            shouldShowSettingsIconBlock.invoke()
        }

    }

    fun stopStreaming() {
        hlsSurface.detach()

    }

    /**
     * Rebinding replaces the surface, while the controls keep their first setup; the handlers
     * still work because they read listener, config and callbacks from fields at click time.
     */
    fun bindStream(channelInfo: ChannelInfo?, analyticsListener: HlsAnalyticsListener?, playBackListener: HlsPlaybackListener?, cbUser: CbUserDet?) {
        // Each call builds a new surface; the controller is set up only with the first one.
        val firstBind = !::hlsSurface.isInitialized
        hlsSurface = HlsSurface(channelInfo?.uid, channelInfo?.channelType, analyticsListener, playBackListener, cbUser, binding.loadingView, binding.exoplayerView, false)
        if (firstBind) setupController()
    }
}
