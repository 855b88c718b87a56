/*
 * StoryWidgetView shows one story in a feed: a video or an image with an overlay, user info, an
 * action column, product or CTA details, an optional tappable hidden area and an optional poll.
 * bind resets the progress and state fields, stores the config, picks the horizontal or vertical
 * action view, binds details and media, then starts a timed progress bar when the config has a
 * duration. The host then drives playback through the WidgetLifecycle returned by
 * getWidgetLifecycle, whose callbacks update the integer state that onPause and resumeMusic branch
 * on. Player listeners registered once in init feed position updates back into the progress bar,
 * the presenter, the analytics session and the StoryViewListener callback.
 */
package com.dorririx.platform.feed.presentation.recycleview.widgetview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dorririx.core.constants.ProductFeatures
import com.dorririx.core.imageLoading.ImageDimensions
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.util.ActionCallback
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.core.util.Navigator
import com.dorririx.platform.R
import com.dorririx.platform.widgets.core.Widget
import com.dorririx.platform.widgets.core.WidgetLifecycle
import com.dorririx.platform.widgets.analytics.AnalyticsHolder
import com.dorririx.platform.base.extentions.getColor
import com.dorririx.platform.base.extentions.handleClick
import com.dorririx.platform.base.extentions.isTrue
import common.util.setVisible
import com.dorririx.platform.databinding.StoryWidgetViewBinding
import com.dorririx.platform.feed.data.models.detmodels.storydata.ImpressionsModel
import com.dorririx.platform.feed.data.models.detmodels.storydata.ProductPreviewModel
import com.dorririx.platform.feed.domain.data.models.MediaInfo
import com.dorririx.platform.feed.domain.data.models.Owner
import com.dorririx.platform.feed.domain.data.models.StoryLayoutUtils
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.platform.feed.presentation.callback.ProductCardCallback
import com.dorririx.platform.feed.presentation.callback.StoryCallbacks
import com.dorririx.platform.feed.presentation.callback.StoryViewListener
import com.dorririx.platform.feed.presentation.customviews.StoryActionView
import com.dorririx.platform.feed.presentation.customviews.StoryPresenter
import com.dorririx.platform.feed.util.StoryAnimatorInstance
import com.dorririx.platform.feed.util.ViewImpressionTracker
import com.dorririx.platform.video.StorySeenListener
import com.dorririx.platform.video.VideoCompletionListener
import com.dorririx.platform.video.VideoProgressListener

/**
 * Both a LinearLayout and a Widget, so the host can bind configs and forward lifecycle calls to
 * it.
 */
class StoryWidgetView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr), Widget<StoryWidgetViewConfig, StoryViewListener>,
    StoryCallbacks {

    /**
     * Inflated with attachToParent true at construction; it is ready before the init block because
     * property initializers run first.
     */
    private val binding = StoryWidgetViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned in init from the user info subviews; the player listeners read it, so it must be
     * set before setupPlayerListeners runs.
     */
    private val presenter: StoryPresenter

    /**
     * Points at either the horizontal or the vertical action view; updateActionViewLayout swaps it
     * on each bind, and the reset, animation and music calls all go through it.
     */
    var storyActionView: StoryActionView
    /**
     * Counts video completions since the last bind and is passed to callback.onProgress.
     */
    var loopCount = 0
    /**
     * Story duration from the config; the progress bar max is set to duration minus 100, and
     * reaching duration slides the details out.
     */
    private var duration: Long = 0L
    /**
     * True only between startProgressAnimation and slideOutStory or a reset, so the slide-out
     * fires at most once per run.
     */
    private var progressActive = false
    /**
     * Set only when the config carries a storyDuration; without it, position updates never move
     * the progress bar.
     */
    private var hasDuration = false
    /**
     * Compared with the analytics session's current story to decide whether a new story must be
     * started there.
     */
    private var storyId: String? = null

    //view config to bind to details
    private var productPreview: ProductPreviewModel? = null
    private var impressions: ImpressionsModel? = null
    private var storyConfig: StoryWidgetViewConfig? = null

    //callback
    private var callback : StoryViewListener? = null
    private var isVideo = false
    /**
     * Makes reportStoryStart fire once; resumeMusic clears it when the state is 2 or 3.
     */
    var progressReported: Boolean = false
    /**
     * Assigned in setupPlayerListeners during init, so it is set before any outside access.
     */
    lateinit var storySeenListener: StorySeenListener

    /**
     * Starts at 1 and is overwritten by the lifecycle callbacks; onPause and resumeMusic treat 2
     * and 3 alike and 4 separately.
     */
    private var state : Int? = null

    /**
     * Created on first use by bindDetail; a product card click goes to presenter.openProduct.
     */
    private val productPreviewListener by lazy {
        object : ProductCardCallback {
            override fun onProductClick() {
                presenter.openProduct()
            }
        }
    }

    /**
     * Runs once per instance: it hides user info and both action views until bind decides which to
     * show.
     */
    init {
        state = 1
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        storyActionView = binding.storyActionViewHorizontal
        // The heart icon gets a white rounded background with a radius of 100 dp converted to
        // pixels.
        binding.heartIcon.background = ShapeUtils.createRoundedDrawable(
            ContextCompat.getColor(AppContextHolder.context, R.color.white),
            DimensionUtils.toPx(100f), 0, 0
        )
        binding.overlayView.background = buildOverlayGradient()
        binding.storyUserInfoView.hide()
        binding.storyActionViewHorizontal.hide()
        binding.storyActionViewVertical.hide()
        binding.storyUserInfoView.setCtaVisibility(null)
        // The presenter coordinates the CTA, product preview and story unit subviews of the user
        // info view.
        presenter = StoryPresenter(
            binding.storyUserInfoView.ctaView,
            binding.storyUserInfoView.productPreviewView,
            binding.storyUserInfoView.storyUnitView,
            binding.storyUserInfoView
        )
        // Must come after the presenter is assigned, because the progress listener calls into it.
        setupPlayerListeners()
    }

    /**
     * Vertical gradient from transparent at the top through two black color resources, darkening
     * toward the bottom.
     */
    fun buildOverlayGradient(): GradientDrawable {
        val gradient = GradientDrawable()
        gradient.colors = intArrayOf(getColor(R.color.transparent), getColor(R.color.black_o_47), getColor(R.color.black_o_80))
        gradient.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradient.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        return gradient
    }

    /**
     * Wires three listeners into the video view: position updates, completion (bumps loopCount)
     * and seen progress (forwarded to notifyStoryProgress).
     */
    fun setupPlayerListeners() {
       val videoProgressListener : VideoProgressListener = object : VideoProgressListener {
            override fun onVideoProgress(bufferPercentage: Float, playVideoUri: String, durationMs: Long) {
                binding.storyUserInfoView.collapsingTabHelper.updatePosition(durationMs)
                // Playback is re-enabled once the position passes the stored duration; with
                // duration 0 (no storyDuration) any position above 0 enables it.
                if (durationMs > duration) {
                    callback?.setPlaybackEnabled(true)
                }

                // Only a story with a configured duration drives the progress bar.
                if (hasDuration) {
                    updateProgress(durationMs)
                }

                // Copied to locals so the null checks hold for the whole block even though the
                // fields can change.
                val impressionsModel = impressions
                val storyId = storyId
                if (impressionsModel != null && storyId != null) {
                    val session = AnalyticsHolder.holder.current()
                    // Starts a new analytics story only if the current session is tracking a
                    // different story id; the duration update follows either way.
                    if (session?.currentStoryId() != storyId) {
                        AnalyticsHolder.holder.current()?.startStory(
                            storyId,
                            impressionsModel
                        )
                    }
                    AnalyticsHolder.holder.current()?.updateDuration(durationMs)
                } else {
                    // Without impressions or a story id, the current session is stopped.
                    AnalyticsHolder.holder.current()?.stop()
                }
                // The presenter only receives positions when it has a product or a CTA to time.
                if(presenter.hasProduct() || presenter.hasCta())
                presenter.onProgress(durationMs)
                //report story started
                reportStoryStart(bufferPercentage, durationMs)
            }
        }
        // Each completion adds one, so after the video ends twice loopCount is 2 until the next
        // bind.
        val videoCompletionListener:VideoCompletionListener = object : VideoCompletionListener{
            override fun onCompletion() {
                loopCount++
            }
        }
        // Kept in a field as well as registered on the video view.
        storySeenListener = object : StorySeenListener {
            override fun onStoryProgress(duration: Long, current: Long) {
                notifyStoryProgress(duration, current)
            }
        }
        binding.videoView.setProgressListener(videoProgressListener)
        binding.videoView.setStorySeenListener(storySeenListener)
        binding.videoView.setOnCompletionCallback(videoCompletionListener)
    }

    /**
     * The animated setProgress overload needs API 24, so older devices set it without animation.
     */
    private fun updateProgress(durationMs: Long) {
        if (Build.VERSION.SDK_INT >= 24) {
            binding.splashProgressBar.setProgress(durationMs.toInt(), true)
        } else {
            binding.splashProgressBar.setProgress(durationMs.toInt())
        }
        // Example: duration 5000 and progressActive true; at position 5000 the details slide out
        // over 500 ms and progressActive drops to false, so later positions do not repeat it.
        if (durationMs >= duration && progressActive) {
            slideOutStory(500L)
        }
    }

    override fun setListener(listener: StoryViewListener?) {
        this.callback = listener
    }

    /**
     * Order matters: the progress views are reset using the previous action view, setViewAssets
     * stores the config that updateActionViewLayout and bindDetail read, and the duration is
     * applied last.
     */
    override fun bind(widgetConfig: StoryWidgetViewConfig) {
        // Clears animations and presenter state left over from the previous story in this recycled
        // view.
        resetProgressViews()
        loopCount = 0
        // Clears duration and hasDuration so a config without storyDuration does not inherit the
        // previous story's timer.
        resetState()
        setViewAssets(widgetConfig)
        updateActionViewLayout()
        bindDetail(widgetConfig)
        binding.playPauseIcon.hide()
        isVideo = false
        // With no reaction, media visibility and the hidden area keep whatever the previous bind
        // left.
        widgetConfig.reaction?.let {
            isVideo = (it.mediaInfo != null)
            setVisible(binding.videoView, isVideo)
            setVisible(binding.imageView, !isVideo)
            if (isVideo) {
                bindVideo(it.mediaInfo)
            } else {
                bindImage(it.owner)
            }
            binding.playPauseIcon.hide()
            val invisibleArea = it.invisibleArea
            // The hidden area is sized from widthPx and heightPx converted by DimensionUtils.toPx,
            // with 0 when missing, and opens its url on tap.
            if (isTrue(invisibleArea?.isUsable)) {
                binding.invisbleView.visibility = View.VISIBLE
                val layoutParams = binding.invisbleView.layoutParams
                layoutParams.width = DimensionUtils.toPx(it.invisibleArea?.widthPx ?: 0f)
                layoutParams.height = DimensionUtils.toPx(it.invisibleArea?.heightPx ?: 0f)
                binding.invisbleView.layoutParams = layoutParams
                binding.invisbleView.handleClick {
                    Navigator.instance().openUrl(it.invisibleArea?.url, null)
                }
            } else {
                // Clearing the listener stops a recycled view from opening the previous story's
                // url.
                binding.invisbleView.setOnClickListener(null)
                binding.invisbleView.visibility = View.GONE
            }
        }

        // This local shadows the field; the field is only updated when the config provides a
        // value.
        val duration = widgetConfig.storyDuration?.duration
        if (duration != null) {
            val pldDuration = duration.toLong()
            hasDuration = true
            this.duration = pldDuration
        }
        // Example: duration 5000 disables playback, starts the slide-in animation and sets the bar
        // max to 4900.
        if (this.duration > 0 && hasDuration) {
            callback?.setPlaybackEnabled(false)
            startProgressAnimation()
            binding.splashProgressBar.max = (this.duration - 100).toInt()
        }
        val meta = widgetConfig.meta
        // The poll is set up only when polling is enabled and a caption exists; onPollShown fires
        // only if the creative or its userAnswered is null.
        if (meta?.isPollEnabled == true) {
            meta.caption?.let { caption ->
                binding.pollContainer.pollView?.setLoading(caption, true)
                binding.pollContainer.pollView?.setEventListener(callback?.getEventListener())
                if (meta.pollCreative == null || meta.pollCreative?.userAnswered == null) {
                    callback?.onPollShown(caption, meta.pollData)
                }
                meta.pollCreative?.let { pollCreative ->
                    binding.pollContainer.pollView?.loadPollCreative(pollCreative)
                }
            }
        }
    }

    /**
     * Refreshes stored assets, actions, the follow button and the poll creative without resetting
     * progress, state or media.
     */
    override fun rebind(widgetConfig: StoryWidgetViewConfig, assets: Any?) {
        setViewAssets(widgetConfig)

        storyActionView.bindView(widgetConfig, callback)
        binding.storyUserInfoView.bindFollowButton(widgetConfig)

        //handle updated poll
        widgetConfig.meta?.pollCreative?.let { creative ->
            binding.pollContainer.pollView?.loadPollCreative(creative)
        }
    }

    /**
     * Acts as a toggle: in state 2 or 3 it stops the widget with state 4, and in state 4 it starts
     * it again with state 3.
     */
    override fun onPause() {
        when (state) {
            // The play icon shows only for video, and not when a usable hidden area is configured.
            2, 3 -> {
                if (isVideo) {
                    if (!isTrue(storyConfig?.reaction?.invisibleArea?.isUsable)) {
                        binding.playPauseIcon.show()
                    }
                    binding.playPauseIcon.setImageResource(R.mipmap.ic_play_white)
                }
                getWidgetLifecycle().onStop(WidgetViewLifecycle(4, true))
            }
            // Hiding the icon here matches onStart, which also hides it.
            4 -> {
                binding.playPauseIcon.hide()
                getWidgetLifecycle().onStart(WidgetViewLifecycle(3, true))
            }
        }
    }

    /**
     * Reports the view with the story id, like url and meta, then shows the heart icon and tracks
     * its impression.
     */
    override fun onViewed() {
        callback?.onStoryViewed(
            storyConfig?.reaction?.storyId,
            storyConfig?.likeHolder?.likeData?.url,
            storyConfig?.meta
        )

        val impressionView = binding.heartIcon;
        impressionView.show()
        ViewImpressionTracker().track(impressionView)
    }

    /**
     * Returns a new object on each call; all of them act on this view's binding and fields.
     */
    override fun getWidgetLifecycle(): WidgetLifecycle {
        return object : WidgetLifecycle {
            override fun onStart(onStartCycle: WidgetViewLifecycle?) {
                //if play/pause icon has been shown, hide now
                binding.playPauseIcon.hide()
                if (isVideo) {
                    binding.videoView.resumePlayback()
                }
                // Details are rebound and the presenter resumed only when it is not frozen and has
                // a product or CTA.
                if(!presenter.isFrozen() && (presenter.hasProduct() || presenter.hasCta())) {
                    bindDetail(storyConfig)
                    presenter.resume()
                }
                // resumeMusic runs only when the state actually changes, so repeated starts with
                // the same state do not re-report a resume.
                if (onStartCycle?.state != state) {
                    state = onStartCycle?.state
                    resumeMusic()
                }
            }

            override fun onStop(onStopCycle: WidgetViewLifecycle?) {
                // The player is told to pause with the negation of isTrue(enabled).
                binding.videoView.pausePlayer(!isTrue(onStopCycle?.enabled))
                if (onStopCycle?.state != state) {
                    state = onStopCycle?.state
                }
            }

            override fun onPause(onPauseCycle: WidgetViewLifecycle?) {
                binding.videoView.pausePlayer(true)
                resetProgressViews()
                if (onPauseCycle?.state != state) {
                    state = onPauseCycle?.state
                }
                // Images have no player progress, so a 0, 0 progress is reported for them on
                // pause.
                if (!isVideo) {
                    notifyStoryProgress(0, 0)
                }
            }

            override fun onPlay(onPlayCycle: WidgetViewLifecycle?) {
                binding.playPauseIcon.hide()
                if (isVideo) {
                    binding.videoView.playVideo()
                }
                // Defers binding user info, actions, caption and details until after layout.
                bindAfterLayout(onPlayCycle?.state)
                if (onPlayCycle?.state != state) {
                    state = onPlayCycle?.state
                    resumeMusic()
                }
                callback?.onStoryEnded(storyConfig)
            }

            /**
             * Clears the caption, releases the player and resets the poll so nothing carries into
             * the next bind.
             */
            override fun onRelease(onReleaseCycle: WidgetViewLifecycle?) {
                binding.storyUserInfoView.clearCaption()
                binding.videoView.releasePlayer()
                if (onReleaseCycle?.state != state) {
                    state = onReleaseCycle?.state
                }
                binding.pollContainer.pollView?.reset()
            }
        }
    }

    /**
     * post queues the block on the view's message queue, so it runs after the current layout pass.
     */
    private fun bindAfterLayout(state: Int?) {
        // run once the view has been laid out
        post {
            binding.storyUserInfoView.bindUserInfo(storyConfig, callback)
            storyActionView.bindView(storyConfig, callback)
            binding.storyUserInfoView.bindCaption(storyConfig?.meta?.caption)
            bindDetail(storyConfig)
            presenter.resume()
        }
    }

    /**
     * Must run before updateActionViewLayout and bindDetail, which read storyConfig and
     * productPreview.
     */
    private fun setViewAssets(widgetConfig: StoryWidgetViewConfig) {
        storyConfig = widgetConfig
        impressions = widgetConfig.productInfo?.impressions
        storyId = widgetConfig.reaction?.storyId
        productPreview = widgetConfig.productInfo?.productPreview
        presenter.setLinkProduct(isLinkProduct(productPreview))
        presenter.setHasButtonText(hasButtonText(widgetConfig))
    }

    /**
     * A horizontal layout shows the horizontal action view and hides the CTA in user info; a
     * vertical one does the reverse.
     */
    private fun updateActionViewLayout() {
        val layout = StoryLayoutUtils.isHorizontal(storyConfig)
        storyActionView = if (layout) binding.storyActionViewHorizontal
        else binding.storyActionViewVertical
        setVisible(binding.storyActionViewHorizontal, layout)
        setVisible(binding.storyActionViewVertical, !layout)
        binding.storyUserInfoView.setCtaVisibility(!layout)
    }

    /**
     * Also cancels any running user info animation before zeroing its translations, so a late
     * animation frame cannot move it again.
     */
    private fun resetProgressViews() {
        progressActive = false
        binding.splashProgressBar.hide()
        binding.splashProgressBar.progress = 0
        binding.splashProgressBar.max = 0
        binding.storyUserInfoView.translationX = 0f
        storyActionView.translationY = 0f
        presenter.reset()
        binding.storyUserInfoView.reset()
        //stop ongoing user info translationY animation
        binding.storyUserInfoView.animate().cancel()
        binding.storyUserInfoView.translationY = 0f
        storyActionView.musicImgTextWrapView.reset()
    }

    /**
     * Unlike resetProgressViews, this clears the data flags, leaving the views alone.
     */
    private fun resetState() {
        progressActive = false
        duration = 0L
        hasDuration = false
        presenter.setLinkProduct(false)
        presenter.setHasButtonText(false)
        productPreview = null
        presenter.reset()
    }

    /**
     * Example: on a 1080 px wide screen the user info animates from -972 px to 0, while the action
     * view animates from its maxTranslation.
     */
    private fun startProgressAnimation() {
        progressActive = true
        binding.splashProgressBar.progress = 0
        binding.splashProgressBar.show()
        val animationWidth = (DimensionUtils.screenWidth() * 0.9).toInt()
        StoryAnimatorInstance.startDetailAnimation(binding.storyUserInfoView, -animationWidth.toFloat(), 0)
        StoryAnimatorInstance.startActionAnimation(storyActionView, storyActionView.maxTranslation, 0)
    }

    /**
     * Hides and zeroes the bar, then animates the details to the same offsets used for the
     * slide-in.
     */
    private fun slideOutStory(slideOutDuration: Long) {
        progressActive = false
        binding.splashProgressBar.hide()
        binding.splashProgressBar.progress = 0
        binding.splashProgressBar.max = 0
        val animationWidth = (DimensionUtils.screenWidth() * 0.9).toInt()
        StoryAnimatorInstance.endDetailAnimation(binding.storyUserInfoView, -animationWidth.toFloat(), slideOutDuration)
        StoryAnimatorInstance.endActionAnimation(storyActionView, storyActionView.maxTranslation, slideOutDuration)
    }

    /**
     * True only for non-null, non-empty button text.
     */
    private fun hasButtonText(storyWidgetViewDM: StoryWidgetViewConfig?): Boolean {
        return storyWidgetViewDM?.buttonConfig?.storyButtonData?.text.isNullOrEmpty().not()
    }

    /**
     * False when any step of the chain to the button type is null; otherwise the type must equal
     * the LINK display name.
     */
    private fun isLinkProduct(articlePreview: ProductPreviewModel?): Boolean {
        val StoryButtonType = articlePreview?.articleModel?.button?.type ?: return false
        return StoryButtonType == ProductFeatures.LINK.displayName
    }

    /**
     * The spinner is shown until the image listener reports success; the sizes come from the
     * thumbnail url and are passed in the order index 1, then index 0.
     */
    private fun bindImage(owner: Owner?) {
        binding.progressBar.show()
        val sizes = ImageDimensions.get(owner?.thumbnailUrl)
        loadImage(binding.imageView, owner?.imageUrl, ImageLoadListener(binding), null, sizes[1], sizes[0])
    }

    /**
     * Passes the stored productPreview, not one from the given config, so setViewAssets must have
     * run first.
     */
    private fun bindDetail(storyWidgetDM: StoryWidgetViewConfig?) {
        binding.storyUserInfoView.bindArticle(
            productPreview?.articleModel,
            null,
            productPreviewListener,
            storyWidgetDM,
            callback
        )
        presenter.bindProduct(productPreview, storyConfig?.meta)
        presenter.show()
    }

    /**
     * A null mediaInfo leaves the video view unchanged.
     */
    private fun bindVideo(mediaInfo: MediaInfo?) {
        mediaInfo?.let {
            binding.videoView.setVideo(
                it.videoId,
                it.videoUrl,
                it.localPath,
                true,
                true,
                true,
                it.videoDataModel
            )
        }
    }

    /**
     * Success hides the spinner; failure leaves it as it is.
     */
    private inner class ImageLoadListener(private val binding: StoryWidgetViewBinding) : ActionCallback {
        override fun onSuccess(vararg data: Any?) {
            binding.progressBar.hide()
        }

        override fun onFailure(vararg data: Any?) {
        }
    }

    /**
     * The duration and position are forwarded together with the caption and the current loopCount.
     */
    private fun notifyStoryProgress(duration: Long, playCount: Long) {
        val meta = storyConfig?.meta
        callback?.onProgress(meta?.caption, duration, playCount, loopCount)
    }

    /**
     * Only states 2 and 3 report a resume; this also allows reportStoryStart to fire again.
     */
    private fun resumeMusic() {
        when (state) {
            2, 3 -> {
                progressReported = false
                val meta = storyConfig?.meta
                callback?.onStoryResume(meta?.caption, storyConfig?.reaction)
                storyActionView.musicImgTextWrapView.resume()
            }
        }
    }

    /**
     * Reports the story start once, with the first buffer percentage and position after the flag
     * was last cleared.
     */
    private fun reportStoryStart(bufferPercentage: Float, durationMs: Long) {
        if (progressReported) {
            return
        }

        progressReported = true
        val meta = storyConfig?.meta
        callback?.onStoryStart(meta?.caption, bufferPercentage, durationMs)
    }
}
