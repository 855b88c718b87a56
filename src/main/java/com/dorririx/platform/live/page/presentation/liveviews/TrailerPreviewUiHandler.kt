/*
 * Drives a live-trailer preview screen through LiveTrailerBinding. bind fills the title, profile,
 * time badge, thumbnail and video from a TrailerData. attachListeners wires the click handlers and
 * the player's progress and state callbacks; progress updates refresh the remaining-time text and
 * pause on an end pop-up near the finish. User actions go out through TrailerPreviewListener, and
 * the host pushes results back with markReminderSet and showTimeState. Call bind and
 * attachListeners before play; the boolean flags are shared across these callbacks.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.platform.R
import com.dorririx.platform.extensions.buttonClickPressedAnim
import com.dorririx.platform.extensions.fadeAndUpdateTextWithAlpha
import com.dorririx.platform.feed.util.ViewFadeUtil
import com.dorririx.platform.live.page.data.dataclass.ContextTrailerModel
import com.dorririx.platform.live.page.domain.parser.LiveTimeParser
import com.dorririx.platform.live.trailer.data.models.TrailerData
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import player.PlaybackCallback
import player.PlayerStateCallback
import com.dorririx.core.imageLoading.loadImageCore
import databinding.LiveTrailerBinding
import java.util.concurrent.TimeUnit

internal class TrailerPreviewUiHandler(
    private val context: Context,
    private val binding: LiveTrailerBinding,
    private val trailerData: TrailerData?,
    private val listener: TrailerPreviewListener
) {

    /**
     * Set only by markReminderSet. Once true, reminder clicks are ignored and the end pop-up is
     * never shown.
     */
    private var reminderSet = false
    /**
     * Latch so the end pop-up fires once per pass beyond 98%. It is cleared when progress drops
     * back between 0 and 98, for example after a replay.
     */
    private var trailerEnded = false
    /**
     * True from a long press until the next ACTION_UP. fadeOverlay does nothing while it is false.
     */
    private var longPressActive = false
    private var liveNow = false
    /**
     * The feature-gate component is looked up on the first getFeatureRegistry call, not at
     * construction.
     */
    private val featureRegistryLazy = lazy {
        FeatureRegistriesComponentHolder.component.liveFeatureGates
    }

    // Shows the end pop-up once the trailer has almost finished playing
    private fun updateEndPopUp(progress: Float) {
        // Progress is a percentage. For example, a first report of 98.5 pauses the video and shows
        // the pop-up, while later reports of 99 are skipped. Values of exactly 0 or 98 change
        // neither branch.
        if (reminderSet) return
        if (progress > 98f && !trailerEnded) {
            trailerEnded = true
            binding.videoView.pause()
            binding.trailerEndPopUp.show()
        } else if (progress > 0f && progress < 98f) {
            trailerEnded = false
        }
    }

    private val playerCallback = object : PlayerStateCallback {
        override fun onPlayerStateChanged(playbackState: Int) {
            when (playbackState) {
                // State 2 shows the spinner and states 1 and 3 hide it. Only state 3 also hides
                // the thumbnail, and any other value changes nothing.
                1 -> binding.progressBar.hide()
                2 -> binding.progressBar.show()
                3 -> {
                    binding.progressBar.hide()
                    binding.trailerThumbnail.hide()
                }
            }
        }
    }

    /**
     * The shimmer starts invisible at alpha 0. It is animated inside post because the widths used
     * for its travel are only known after layout.
     */
    private fun addShimmerView(layout: FrameLayout) {
        val shimmerView = ImageView(layout.context).apply {
            setImageResource(R.drawable.remind_btn_shimmer)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            alpha = 0f
        }
        layout.addView(shimmerView)
        shimmerView.post {
            animateShimmer(shimmerView, layout)
        }
    }

    private fun animateShimmer(shimmerView: ImageView, parentLayout: FrameLayout) {
        shimmerView.alpha = 1f
        // The travel distance is the parent width plus its own width. For example, 300 + 120 moves
        // it 420 px to the right over 500 ms.
        shimmerView.animate()
            .translationXBy(parentLayout.width.toFloat() + shimmerView.width)
            .setDuration(500)
            .start()
    }

    /**
     * The host is notified at once, without waiting for either animation. This does not set
     * reminderSet itself; that only happens if the host calls markReminderSet.
     */
    private fun animateAddReminder(layout: FrameLayout, textView: TextView) {
        layout.buttonClickPressedAnim(
            200L,
            1f,
            0.9f,
            repeatBgChangeDrawable = R.drawable.remind_me_btn_bg
        ) {
            addShimmerView(layout)
        }

        textView.fadeAndUpdateTextWithAlpha(
            alphaFrom = 1f,
            alphaTo = 0f,
            duration = 300,
            startDrawable = R.drawable.ic_reminder,
            textToChange = context.getString(R.string.reminder_set)
        )

        listener.onSetReminderClicked()
    }

    /**
     * A null model leaves the video view untouched and hidden.
     */
    private fun setupVideo(data: ContextTrailerModel?) {
        if (data != null) {
            binding.videoView.setContentParams(
                data.videoDataModel?.getPlayableUrl(0, false),
                data.storyId,
                data.thumbnailPath,
                looping = true,
                showOverlay = true,
                data = data.videoDataModel
            )
            binding.videoView.setOnLongClickListener {
                binding.videoView.pause()
                // The flag must be set before fadeOverlay, which returns early while it is false.
                longPressActive = true
                fadeOverlay(true)
                true
            }

            // Returning false lets the view keep handling the touch, so long-press detection still
            // works.
            binding.videoView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP && longPressActive) {
                    binding.videoView.resume()
                    // The overlay is faded back before the flag is cleared, for the same
                    // early-return reason.
                    fadeOverlay(false)
                    longPressActive = false
                }
                false
            }

            binding.videoView.show()
        }
    }

    /**
     * For WITHIN_SIXTY_MIN only the red background is set and setupTimer is requested. The text is
     * filled in later through showTimeState. OTHER shows the parsed text on white, and INVALID
     * hides the badge.
     */
    private fun applyTimeState(state: TrailerPreviewTimeTextState, parsedTime: String?) {
        when (state) {
            TrailerPreviewTimeTextState.LIVE_NOW -> showLiveNow()
            TrailerPreviewTimeTextState.WITHIN_SIXTY_MIN -> {
                binding.tvLiveInText.background = ContextCompat.getDrawable(context, R.drawable.rounded_corner_red_15dp)
                listener.setupTimer()
            }

            TrailerPreviewTimeTextState.OTHER -> {
                binding.tvLiveInText.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.rounded_corner_white_15dp
                )
                binding.tvLiveInText.text = parsedTime
                binding.tvLiveInText.show()
            }

            TrailerPreviewTimeTextState.INVALID -> binding.tvLiveInText.hide()
        }
    }

    private fun getFeatureRegistry(): LiveFeatureRegistry = featureRegistryLazy.value

    /**
     * Besides the badge text, the badge becomes clickable and both remind-me buttons are hidden.
     */
    private fun showLiveNow() {
        liveNow = true
        binding.tvLiveInText.text = context.getString(R.string.live_now)
        binding.tvLiveInText.background = ContextCompat.getDrawable(context, R.drawable.rounded_corner_red_15dp)
        binding.tvLiveInText.setOnClickListener {
            listener.onLiveNowClicked()
        }
        binding.tvRemindMeFrame.hide()
        binding.reminderMePopUpOptionFrame.hide()
    }

    /**
     * Hides both remind-me entry points when the gate is off. It runs at the start of
     * attachListeners.
     */
    private fun hideRemindMeIfDisabled() {
        if (!getFeatureRegistry().remindMeConfig().isEnabled) {
            binding.tvRemindMeFrame.hide()
            binding.reminderMePopUpOptionFrame.hide()
        }
    }

    // Shows the remaining time as mm:ss
    private fun updateVideoProgress(duration: Long, progress: Float, timestamp: Long) {
        // Remaining time is duration minus progress% of timestamp. For example, 30000 − (50/100 ×
        // 20000) = 20000 ms, which shows "00:20". The caller passes skipDuration as duration and
        // the player's videoDuration as timestamp.
        val calculatedDuration = (duration) - ((progress / 100 * timestamp).toLong())
        val minutes = TimeUnit.MILLISECONDS.toMinutes(calculatedDuration)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(calculatedDuration) % 60
        binding.tvVideoProgress.text = String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * The two alpha arguments swap with show. It is called with true on a long press and with
     * false on release, over the same seven overlay views.
     */
    private fun fadeOverlay(show: Boolean) {
        if (!longPressActive) return
        ViewFadeUtil.fade(
            300,
            if (show) 1f else 0f,
            if (show) 0f else 1f,
            listOf(
                binding.userImage,
                binding.userName,
                binding.tvFollow,
                binding.tvVideoProgress,
                binding.ivClose,
                binding.tvLiveInText,
                binding.llProductAndTitle
            )
        )
    }

    /**
     * A null argument changes nothing. Title and profile name are only overwritten when present.
     */
    fun bind(data: TrailerData?) {
        if (data == null) return

        data.title?.let { binding.titleText.text = it }

        binding.userImage.loadImageCore(
            data.profileImgUrl,
            circleCrop = true
        )

        // The current clock time and the trailer timestamp give both the badge text and the state
        // that picks its style.
        val (parsedTime, timeState) = LiveTimeParser.getTimeInfo(
            System.currentTimeMillis(),
            data.timeStamp
        )
        applyTimeState(timeState, parsedTime)

        val videoData = data.data
        // Both branches show the thumbnail. The profile image is used as a fallback when the video
        // has no thumbnail.
        if (videoData?.thumbnailPath != null) {
            binding.trailerThumbnail.show()
            binding.trailerThumbnail.loadImage(
                videoData.thumbnailPath,
            )
        } else {
            binding.trailerThumbnail.show()
            binding.trailerThumbnail.loadImage(
                data.profileImgUrl,
            )
        }

        data.profileName?.let { binding.userName.text = it }

        if (videoData != null) {
            setupVideo(videoData)
        } else {
            // Without video data, no player is configured, so its spinner and progress text are
            // hidden.
            binding.progressBar.hide()
            binding.tvVideoProgress.hide()
        }
    }

    /**
     * Progress updates read the constructor's trailerData, not the argument given to bind. If its
     * data is null, progress is ignored and the end pop-up never appears.
     */
    fun attachListeners() {
        hideRemindMeIfDisabled()

        binding.videoView.setPlaybackCallback(
            object : PlaybackCallback {
                override fun onPlaybackProgress(
                    stats: Float,
                    videoQuality: String,
                    videoDuration: Long
                ) {
                    val trailerData = trailerData?.data ?: return
                    updateVideoProgress(
                        trailerData.skipDuration, stats, videoDuration
                    )
                    updateEndPopUp(stats)
                }
            },
            playerStateCallback = playerCallback,
        )

        binding.replayButton.setOnClickListener {
            binding.trailerEndPopUp.hide()
            // trailerEnded resets on the next progress report below 98, so the pop-up can show
            // again on a later pass.
            binding.videoView.play()
        }

        binding.backButton.setOnClickListener { listener.closeParentFragment() }
        binding.ivClose.setOnClickListener { listener.closeParentFragment() }

        binding.reminderMePopUpOptionFrame.setOnClickListener {
            // Both reminder buttons share one animation path. Once reminderSet is true, it is
            // skipped.
            if (!reminderSet) animateAddReminder(
                binding.reminderMePopUpOptionFrame,
                binding.reminderMePopUpOption
            )
        }

        binding.tvRemindMeFrame.setOnClickListener {
            if (!reminderSet) animateAddReminder(binding.tvRemindMeFrame, binding.tvRemindMe)
        }

        binding.userImage.setOnClickListener { listener.onProfileClicked() }
        binding.userName.setOnClickListener { listener.onProfileClicked() }
        binding.tvFollow.setOnClickListener { listener.onFollowClicked() }
    }

    fun play() {
        binding.videoView.play()
    }

    /**
     * Besides pausing, this releases the player.
     */
    fun pause() {
        binding.videoView.pause()
        binding.videoView.release()
    }

    /**
     * Switches both reminder buttons to the "set" look. The text views lose clickability, but the
     * frames' click listeners are guarded by reminderSet instead.
     */
    fun markReminderSet() {
        reminderSet = true
        binding.tvRemindMe.text = context.getString(R.string.reminder_set)
        binding.reminderMePopUpOption.text = context.getString(R.string.reminder_set)
        binding.tvRemindMe.setTextColor(ContextCompat.getColor(context, com.dorririx.common.R.color.white))
        binding.reminderMePopUpOption.setTextColor(ContextCompat.getColor(context, com.dorririx.common.R.color.white))
        binding.tvRemindMe.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_reminder,
            0,
            0,
            0
        )
        binding.reminderMePopUpOption.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_reminder,
            0,
            0,
            0
        )
        binding.tvRemindMeFrame.background =
            ContextCompat.getDrawable(context, R.drawable.remind_me_btn_bg)
        binding.reminderMePopUpOptionFrame.background =
            ContextCompat.getDrawable(context, R.drawable.remind_me_btn_bg)
        binding.tvRemindMe.isClickable = false
        binding.reminderMePopUpOption.isClickable = false
    }

    /**
     * LIVE_NOW behaves as in applyTimeState. WITHIN_SIXTY_MIN only sets and shows the text,
     * keeping the red background from applyTimeState. OTHER and INVALID are ignored here.
     */
    fun showTimeState(state: TrailerPreviewTimeTextState, timeText: String? = null) {
        when (state) {
            TrailerPreviewTimeTextState.LIVE_NOW -> showLiveNow()

            TrailerPreviewTimeTextState.WITHIN_SIXTY_MIN -> {
                binding.tvLiveInText.text = timeText
                binding.tvLiveInText.show()
            }

            else -> Unit
        }
    }
}
