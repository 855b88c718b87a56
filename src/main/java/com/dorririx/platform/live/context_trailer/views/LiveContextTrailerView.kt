/*
 * Shows a live context trailer inside a live header view. It binds the trailer's title, avatar,
 * thumbnail, profile name and paywall badges from the widget config, then plays the trailer's HLS
 * stream through a shared player controller. When the stream is ready, a skip-progress animation
 * runs and skips the trailer on completion. onBind and onResumed bind data and start playback only
 * when featureEnabled is set. onHidden and the skip paths go through stopTrailer, which hides the
 * view, releases the player, notifies the data binding and resets progress.
 */
package com.dorririx.platform.live.context_trailer.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.media3.common.Player
import com.dorririx.common.R as CommonR
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setClickListener
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.coreGlide.loadImage
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.platform.base.extentions.isTrue
import common.util.setVisible
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.ContextTrailerModel
import com.dorririx.platform.live.page.data.dataclass.Paywall
import com.dorririx.platform.live.page.domain.parser.LiveTimeParser
import com.dorririx.platform.live.trailer.data.TrailerWatchHistoryUseCase
import com.dorririx.platform.live.trailer.data.models.TrailerData
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import mappers.TrailerDataMapper
import trailer.TrailerHost
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import buffering.BufferingRecord
import liveheader.BaseLiveHeaderView
import databinding.LiveContextTrailerBinding

class LiveContextTrailerView( context: Context, attrs: AttributeSet? ) : BaseLiveHeaderView(context, attrs), TrailerHost {

    /**
     * The two-argument inflate attaches the layout directly under this view, so no separate
     * addView call is needed.
     */
    private val layoutBinding: LiveContextTrailerBinding = LiveContextTrailerBinding.inflate(
        LayoutInflater.from(context), this
    )

    val resourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private val liveFeatReg by lazy {
        FeatureRegistriesComponentHolder.get().liveFeatureGates
    }

    /**
     * componentFlow may be absent, leaving this null; every use goes through a safe call, so
     * playback, volume and mute calls then silently do nothing.
     */
    private val hlsPlayerController by lazy {
        PlatformComponentHolder.componentFlow?.invoke()?.getHlsPlayer()
    }

    val trailerWatchHistoryUseCase by lazy {
        TrailerWatchHistoryUseCase()
    }

    /**
     * Created in onBind; until then eligibility checks and close or dismiss notifications are
     * skipped.
     */
    private var dataBinding: LiveContextTrailerDataBinding? = null
    /**
     * Set only through setTrailerModel; startHlsPlayback reads it to find the stream URL, so
     * playback does nothing until a trailer with data has been bound.
     */
    private var trailerModel: ContextTrailerModel? = null
    /**
     * Kept so resetProgress can cancel a running countdown before a new one starts or after the
     * trailer stops.
     */
    private var skipAnimator: ObjectAnimator? = null
    /**
     * The last trailer bound with non-null data; it is passed to every skip, load and playback
     * callback.
     */
    private var trailerData: TrailerData? = null
    /**
     * Defaults to false, so it must be set before onBind or onResumed runs, or neither of them
     * binds or plays anything.
     */
    private var featureEnabled = false

    fun setFeatureEnabled(enabled: Boolean) {
        featureEnabled = enabled
    }

    override fun onBind() {
        super.onBind()
        // Created before the feature check, so stopTrailer can still send close or dismiss
        // notifications when the feature is off.
        dataBinding = LiveContextTrailerDataBinding(this, trailerWatchHistoryUseCase, liveFeatReg)
        if (!featureEnabled)
            return
        val trailerData = liveWidgetViewConfig?.let {
            TrailerDataMapper.extract(it)
        }
        bindTrailerData(trailerData)
    }

    /**
     * One listener is shared by every skip animator; a countdown that runs to the end triggers
     * autoSkipTrailer.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // no-op
        }

        override fun onAnimationEnd(animation: Animator) {
            autoSkipTrailer()
        }

        override fun onAnimationCancel(animation: Animator) {
            // Android follows a cancel with an end callback; clearing the listeners here keeps the
            // cancel in resetProgress from also reaching autoSkipTrailer.
            animation.removeAllListeners()
        }

        override fun onAnimationRepeat(animation: Animator) {
            // no-op
        }
    }

    init {
        // A manual skip stops with the closed notification and reports the reason "skip_intro".
        layoutBinding.skipIntroButton.setOnClickListener {
            stopTrailer(true)
            liveStoryViewListener?.getLiveStreamViewListener()?.trailerListener()?.onTrailerSkipped(
                this.trailerData, skipReason = "skip_intro"
            )
        }
    }

    /**
     * Reached only from the skip animator finishing; it stops the trailer the same way a manual
     * skip does, but reports "auto_skip".
     */
    private fun autoSkipTrailer() {
        stopTrailer(true)
        liveStoryViewListener?.getLiveStreamViewListener()?.trailerListener()?.onTrailerSkipped(
            this.trailerData, skipReason = "auto_skip"
        )
    }

    /**
     * The video view is shown only when data exists; it is never hidden here, so a later trailer
     * without data leaves it as it was.
     */
    private fun setTrailerModel(trailerData: TrailerData?) {
        this.trailerModel = trailerData?.data
        if(trailerData?.data != null)
            layoutBinding.videoView.show()
    }

    override fun onHidden() {
        super.onHidden()
        // The feature flag is passed in so a disabled feature never stops or notifies anything.
        refreshOnVisibility(featureEnabled)
    }

    private fun refreshOnVisibility(isFeatureEnabled: Boolean) {
        if (!isFeatureEnabled)
            return
        // A view that was still visible when hidden counts as a closed trailer; an already hidden
        // one counts as dismissed.
        stopTrailer(isVisible)
    }

    override fun onResumed() {
        super.onResumed()
        resumeTrailer(featureEnabled)
    }

    /**
     * Re-extracts the trailer from the current config on each resume, so a config without data
     * stops and dismisses even a trailer bound earlier.
     */
    private fun resumeTrailer(isFeatureEnabled: Boolean) {
        val trailerData = liveWidgetViewConfig?.let {
            TrailerDataMapper.extract(it)
        }
        if (!isFeatureEnabled || trailerData?.data == null) {
            stopTrailer(false)
            return
        }
        bindTrailerData(trailerData)

        // An already visible view just restarts playback, with no eligibility check and no start
        // or playback events.
        if (isVisible) {
            startHlsPlayback()
        } else {
            // When widgetCoroutineScope is null, a hidden trailer stays hidden and nothing is
            // reported.
            widgetCoroutineScope?.launch {
                val isEligibleForTrailer = dataBinding?.isTrailerEligible(trailerData, isFeatureEnabled)

                // A missing data binding yields a null result here, which is handled as not
                // eligible: an untriggered playback is reported and the trailer is dismissed.
                if (!isEligibleForTrailer.isTrue) {
                    liveStoryViewListener?.getLiveStreamViewListener()?.trailerListener()?.onTrailerPlayback(
                        trailerData, isTriggered = false
                    )
                    stopTrailer(false)
                    return@launch
                }

                // Start and triggered-playback events are sent only when this call itself made the
                // view visible, so a view that became visible meanwhile plays without them.
                if(showAndPlayIfVisible()) {
                    dataBinding?.onTrailerStart(trailerData.streamId)
                    liveStoryViewListener?.getLiveStreamViewListener()?.trailerListener()?.onTrailerPlayback(
                        trailerData, isTriggered = true
                    )
                }
            }
        }
    }

    // Starts playback; shows the view first if it was hidden and returns true in that case.
    override fun showAndPlayIfVisible(): Boolean{
        return if(!isVisible) {
            show()
            startHlsPlayback()
            true
        }else{
            startHlsPlayback()
            false
        }
    }

    /**
     * Input without data is ignored entirely, so the previous trailerData and UI stay in place.
     */
    private fun bindTrailerData(trailerData: TrailerData?) {
        if (trailerData?.data == null)
            return
        this.trailerData = trailerData

        trailerData.title?.let {
            layoutBinding.titleView.text = it
        }
        layoutBinding.userImage.loadImage(trailerData.profileImgUrl, circleCrop = true)
        layoutBinding.userImage.bringToFront()

        trailerData.data?.thumbnailPath?.run {
            layoutBinding.trailerThumbnail.show()
            layoutBinding.trailerThumbnail.loadImage(this)
        }

        // Passes the controller's current muted state to audioClick; this view never changes the
        // volume here, that goes through setVolume.
        layoutBinding.audioButton.setClickListener {
            hlsPlayerController?.run {
                val volume = this.isMuted()
                liveStoryViewListener?.getLiveStreamViewListener()?.audioClick()?.invoke(volume)
            }
        }
        // The spinner stays until the hlsListener reports the stream ready.
        layoutBinding.progressBar.show()
        layoutBinding.skipProgressBar.show()
        trailerData.profileName?.let {
            layoutBinding.profileNameView.text = it
            layoutBinding.profileNameView.bringToFront()
        }
        layoutBinding.container.bringToFront()

        // Runs after trailerData is stored, so the model and paywall match the trailer just bound.
        setTrailerModel(trailerData)
        bindPaywall(trailerData.paywall)
    }

    private fun resetProgress() {
        layoutBinding.skipProgressBar.progress = 0
        // Progress is zeroed first, and the cancel does not auto-skip because the listener is
        // cleared on cancel.
        skipAnimator?.cancel()
        skipAnimator = null
    }

    /**
     * The flag only selects the notification: true sends closed, false sends dismissed; hiding,
     * player release and progress reset always happen.
     */
    private fun stopTrailer(isPlaybackTriggered: Boolean) {
        hide()
        releasePlayer()
        if (isPlaybackTriggered) {
            dataBinding?.notifyTrailerClosed()
        } else {
            dataBinding?.notifyTrailerDismissed()
        }
        resetProgress()
    }

    private fun startHlsPlayback() {
        layoutBinding.progressBar.show()
        trailerModel?.let {
            // Uses the playable URL at index 0; prepare runs with autoPlay off before load, and
            // the player is attached to the view only if it is a media3 Player.
            val url = it.videoDataModel?.getPlayableUrl(0, false)
            hlsPlayerController?.prepare(url, autoPlay = false)
            hlsPlayerController?.load(url, -1, hlsListener = hlsListener, addToStack = false)
            layoutBinding.videoView.player = hlsPlayerController?.getPlayer() as? Player
        }
    }

    private fun bindPaywall(paywall: Paywall?) {
        // Both badges show only when the paywall feature gate is on and the trailer has a paywall;
        // otherwise they are hidden and no backgrounds are built.
        val isEnabled = liveFeatReg.paywallFeature.isEnabled && paywall != null
        layoutBinding.premiumTag.setVisible(isEnabled)
        layoutBinding.showEnds.setVisible(isEnabled)
        if (!isEnabled)
            return
        layoutBinding.premiumTag.background = getPremiumTagBakground()
        // Both gradient colors are the same resource, so the badge renders as one flat color with
        // 30dp rounded corners.
        layoutBinding.showEnds.background = buildGradientDrawable(
            radius = DimensionUtils.dpToPx(30, context).toFloat(),
            colors = intArrayOf(
                resourceProvider.getColor(CommonR.color.black_40),
                resourceProvider.getColor(CommonR.color.black_40)
            )
        )
        // The end time is read from endsAt in the config; when it is null the label keeps whatever
        // text it had.
        val startTime =
            liveWidgetViewConfig?.liveStoryDet?.endsAt
        startTime?.let {
            layoutBinding.showEnds.text =
                context.getString(R.string.premium_show_end_time, LiveTimeParser.formatTime(it))
        }
    }

    private fun getPremiumTagBakground(): GradientDrawable {
        return buildGradientDrawable(
            radius = DimensionUtils.dpToPx(30, context).toFloat(),
            colors = intArrayOf(
                resourceProvider.getColor(CommonR.color.premium_start_color),
                resourceProvider.getColor(CommonR.color.premium_end_color)
            ),
            strokeWidth = getContext().resources.getDimension(CommonR.dimen.margin_1dp).toInt(),
            strokeColor = resourceProvider.getColor(CommonR.color.yellow_text_color)
        )
    }

    /**
     * Pauses, stops and destroys the shared controller, then clears the view's error message and
     * detaches the player so the view does not keep the destroyed instance.
     */
    private fun releasePlayer() {
        hlsPlayerController?.pause()
        hlsPlayerController?.stop()
        hlsPlayerController?.destroy()
        layoutBinding.videoView.run {
            setCustomErrorMessage(null)
            player = null
        }
    }

    private fun setAudioIcon(mute: Boolean) {
        layoutBinding.audioButton.setImageResource(if (mute) R.drawable.ic_mute_video else R.drawable.ic_unmute_video)
    }

    /**
     * A null value is ignored rather than passed to the controller.
     */
    fun setVolume(value: Float?) {
        if (value == null) return
        hlsPlayerController?.setVolume(value)
    }

    /**
     * Null when no player controller is available.
     */
    val volume: StateFlow<Float?>?
        get() = hlsPlayerController?.getVolumeFlow()

    private fun startSkipProgress() {
        // The skip duration comes from the config's story details, not from the bound
        // trailerModel; a null duration means no countdown and so no auto-skip.
        val trailerModel =
            liveWidgetViewConfig?.liveStoryDet?.contextTrailerModel
        trailerModel?.skipDuration?.let {
            layoutBinding.skipProgressBar.show()
            animateSkipProgress(it)
        }
    }

    private fun animateSkipProgress(duration: Long) {
        resetProgress()
        // With a single target value the animator runs from the current progress, 0 after
        // resetProgress, up to 100. For example, a skipDuration of 5000 fills the bar in 5 s and
        // then auto-skips.
        val animator = ObjectAnimator.ofInt(layoutBinding.skipProgressBar, "progress", 100).apply {
            this.duration = duration
            addListener(animatorListener)
        }
        animator.start()
        skipAnimator = animator
    }

    private val hlsListener = object : HlsPlaybackListener {
        // The stream becoming ready is what starts the skip countdown, so buffering time does not
        // count against the skip duration.
        override fun onStreamReady(videoUrl: String?, flags: Int, playerType: String?) {
            layoutBinding.progressBar.hide()
            startSkipProgress()
            liveStoryViewListener?.getLiveStreamViewListener()?.trailerListener()?.onTrailerLoaded(
                trailerData
            )
        }

        override fun onVolumeChanged(volume: Float) {
            // A volume of exactly 0 shows the mute icon; any other value shows the unmute icon.
            setAudioIcon(volume == 0f)
        }

        override fun onStreamInfo(
            length: Long?, resolution: String?,
            bitrate: Int?, protocol: String, bandwidth: Long, networkType: String?, mask: Int
        ) {
        }

        override fun onProgressUpdate(position: Long, duration: Long) {
        }

        override fun onBufferingRecorded(bufferingRecordData: BufferingRecord) {
        }

        override fun onStreamError(oldIndex: Int, error: HlsStreamingReason) {
            // Errors only bring the spinner back; the trailer is not stopped and the countdown
            // keeps running.
            layoutBinding.progressBar.show()
        }

    }

    /**
     * Always a rectangle; each optional setting is applied only when given, the center needs both
     * factors and the stroke needs both width and color.
     */
    private fun buildGradientDrawable(
        gradientCenterXFactor: Float? = null, gradientCenterYFactor: Float? = null,
        radius: Float?,
        colors: IntArray? = null, backgroundColor: Int? = null, strokeWidth: Int? = null, strokeColor: Int? = null
    ): GradientDrawable {

        val gradientDrawable = GradientDrawable()

        gradientDrawable.shape = GradientDrawable.RECTANGLE

        backgroundColor?.let {
            gradientDrawable.setColor(backgroundColor)
        }
        colors?.let {
            // Applied after setColor, so when both are given the gradient colors replace the solid
            // background.
            gradientDrawable.colors = colors
        }
        radius?.let {
            gradientDrawable.cornerRadius = radius
        }
        if (gradientCenterXFactor != null && gradientCenterYFactor != null) {
            gradientDrawable.setGradientCenter(
                gradientCenterXFactor,
                gradientCenterYFactor
            )
        }
        if (strokeWidth != null && strokeColor != null) {
            gradientDrawable.setStroke(strokeWidth, strokeColor)
        }

        return gradientDrawable
    }
}
