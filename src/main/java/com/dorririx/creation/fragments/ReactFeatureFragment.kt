/*
 * A recording screen built on BaseReactFragment that records segments alongside a playing story.
 * It keeps a parallel list of TimelineSegment entries, each tagged with the layout template that
 * was active when it was captured. Playback, seek, speed, volume and template changes are
 * forwarded to the render fragment's sceneProperties. Three toggle icons move templateState
 * between overlay and split layouts, and updateTemplate repaints the selected icon and pushes that
 * state to the scene. loadStoryData hands the media player to the scene through a PlayerHolder and
 * starts playback, while timer ticks of -2 and -1 pause playback and then stop recording.
 */
package com.dorririx.creation.fragments

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.AvUtils
import com.dorririx.creation.R
import com.dorririx.creation.av.mediaplayer.CompletionListener
import com.dorririx.creation.av.mediaplayer.FrameRenderedListener
import com.dorririx.creation.av.mediaplayer.MediaPlayer2
import com.dorririx.creation.graphics.manipulator.TemplateData
import com.dorririx.creation.graphics.scenes.AudioSceneDataType
import com.dorririx.creation.models.MediaItem
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import com.dorririx.creation.RAVFoundation.TimeRange
import react.PlayerHolder
import react.SceneKeys
import segments.TimelineSegment

class ReactFeatureFragment : BaseReactFragment() {

    /**
     * Resolved on first use, which is at the latest the highlight repaint in onResume.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private val playerHolder = PlayerHolder()
    /**
     * Does nothing when there is no render fragment or it has no sceneProperties.
     */
    protected fun notifySeek(timeInMillis: Long) {
        getRenderFragment()
            ?.sceneProperties
            ?.setProperty(SceneKeys.SEEK, timeInMillis)
    }

    override fun computeRemainingTime(
        timeStampMs: Long,
        remainingStoryDuration: Int
    ): Int {
        // The remainingStoryDuration argument is ignored and the remaining time is recomputed from
        // total minus elapsed; for example, 60000 total and 15000 elapsed passes 45000.
        return CameraFragment.computeTimerValue(timeStampMs, ((getTotalDuration() - getElapsedTime()).toInt()))
    }

    /**
     * Set only by a -2 tick, and only while set does a -1 tick stop recording; reset, resume and
     * stop clear it.
     */
    private var timerPaused: Boolean = false
    /**
     * Starts in mode 0 at position 5. The toggles mutate this one instance in place: mode 0 uses
     * positions 5/6 and 7/8, and mode 1 uses 0 to 3.
     */
    private var templateState: TemplateData = TemplateData(0, 5)
    private lateinit var horizontalToggleIcon: ImageView
    private lateinit var verticalToggleIcon: ImageView
    private lateinit var toggleOverlaysIcon: ImageView
    private lateinit var toggleIconsContainer: LinearLayout
    private lateinit var currentTimeView: TextView
    /**
     * Holds one entry per added media item; the last entry is dropped by removeLastSegment, and
     * the whole list is reported in removePostCreationMusic.
     */
    private val segments = mutableListOf<TimelineSegment>()

    override fun getTitleRes(): Int = com.dorririx.common.R.string.react

    override fun canCapture(): Boolean {
        // Keeps a buffer before the end; for example, with 60000 total and a 1000 buffer, capture
        // is allowed only while elapsed is below 59000.
        return getElapsedTime() < getTotalDuration() - getSegmentBuffer()
    }

    override fun onMediaItemAdded(mediaItemToPass: MediaItem) {
        super.onMediaItemAdded(mediaItemToPass)
        // The range is computed before the item joins the timeline, so it starts where earlier
        // items end. Adding to the timeline first would shift the start by the item's own
        // duration. The template is copied so that later toggles leave recorded segments
        // unchanged.
        segments.add(TimelineSegment(
            mediaItemToPass.path,
            TimeRange(getElapsedTime(), getElapsedTime() + mediaItemToPass.duration),
            TemplateData(
                templateState.templateMode,
                templateState.templatePosition
            )
        ))
        getTimeline()?.addMediaItem(mediaItemToPass)
    }

    override fun bindViews() {
        super.bindViews()
        with(getContentRoot()) {
            // A missing view id makes the non-null assertion throw here.
            horizontalToggleIcon = findViewById<ImageView>(R.id.horizontal_toggle)!!
            toggleOverlaysIcon = findViewById<ImageView>(R.id.toggle_overlays)!!
            verticalToggleIcon = findViewById<ImageView>(R.id.vertical_toggle)!!
            toggleIconsContainer = findViewById<LinearLayout>(R.id.toggle_container)!!
            currentTimeView = findViewById<TextView>(R.id.current_time_remix)!!
        }
    }

    override fun getElapsedTime(): Long {
        // Once the timeline holds at least one item, elapsed time is the timeline's total
        // duration; otherwise the base value is used.
        return getTimeline()?.takeIf { it.getMediaItemCount() > 0 }?.getTotalDuration() ?: super.getElapsedTime()
    }

    override fun removePostCreationMusic() {
        super.removePostCreationMusic()

        getDataTracker()?.trackSegments(segments)
    }

    override fun removeLastSegment() {
        super.removeLastSegment()

        // An empty list is left untouched.
        val lastIndex = segments.lastIndex
        if (lastIndex >= 0) {
            segments.removeAt(lastIndex)
        }
    }

    override fun onReset() {
        super.onReset()
        timerPaused = false
    }

    override fun onPreviewEnd() {
        super.onPreviewEnd()
    }

    override fun onTimerTick(millisUntilFinished: Long) {
        super.onTimerTick(millisUntilFinished)
        // A value of -2 pauses playback, seeks the scene to the current elapsed time and marks the
        // timer as paused. A later -1 stops recording only if that pause happened.
        if (millisUntilFinished == -2L) {
            setPlaying(false)
            notifySeek(getElapsedTime())
            timerPaused = true
        } else if (millisUntilFinished == -1L && timerPaused) {
            getRecordIconListener()?.apply {
                stopRecording()
            }
            timerPaused = false
        }
    }

    override fun loadStoryData() {
        // Throws if the story object or its duetInfo is null.
        val duetInfo = getStoryObject()?.duetInfo!!
        getDataTracker()?.trackDuetInfo(duetInfo.getStoryId(), duetInfo.getDuetId())
        setupPlayerCallbacks()
    }

    override fun isAudioDisabled(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Restores full volume and repaints the toggle highlight from the current templateState.
        onVolumeChanged(1.0f)
        timerPaused = false
        applyToggleSelection(templateState)
    }

    override fun onStop() {
        super.onStop()
        timerPaused = false
    }

    override fun setControlsEnabled(enable: Boolean) {
        super.setControlsEnabled(enable)
        CameraFragment.setEnabledWithAlpha(toggleOverlaysIcon, enable)
        CameraFragment.setEnabledWithAlpha(verticalToggleIcon, enable)
        CameraFragment.setEnabledWithAlpha(horizontalToggleIcon, enable)
        CameraFragment.setEnabledWithAlpha(toggleIconsContainer, enable)
        CameraFragment.setEnabledWithAlpha(currentTimeView, enable)
    }

    override fun onSpeedChanged(speed: Float) {
        super.onSpeedChanged(speed)
        getRenderFragment()
            ?.sceneProperties
            ?.setProperty(SceneKeys.SPEED, speed)
        // Only exactly 1.0f counts as normal speed.
        setNormalSpeed(speed == 1.0f)
        refreshSpeed()
    }

    override fun setPlaying(isPlay: Boolean): Boolean {
        // The scene is told about play or pause only when the base class accepts the change.
        if (!super.setPlaying(isPlay)) return false
        val playStateSceneKey = if (isPlay) SceneKeys.PLAY else SceneKeys.PAUSE
        getRenderFragment()
            ?.sceneProperties
            ?.setProperty(playStateSceneKey, Unit)

        return true
    }

    override fun onVolumeChanged(volume: Float) {
        super.onVolumeChanged(volume)
        getRenderFragment()
            ?.sceneProperties
            ?.setProperty(SceneKeys.VOLUME, volume)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the name is already in place while the base class creates
        // itself.
        fragmentName = "ReactFeatureFragment"
        super.onCreate(savedInstanceState)
    }

    override fun hasExceededDuration(): Boolean {
        // Returns false when there is no timeline.
        return getTimeline()?.let { t ->
            t.getTotalDuration() > getMaxDuration()
        } ?: false
    }

    override fun startRecording() {
        // Recording is refused with a toast at any speed other than 1x.
        if (!isOneXSpeed()) {
            ToastUtils.showShortToast("mic is available only with 1x speed")
            return
        }
        super.startRecording()
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        // These lateinit views must already be bound by this point, otherwise access throws
        // UninitializedPropertyAccessException.
        horizontalToggleIcon.visibility = View.VISIBLE
        toggleOverlaysIcon.visibility = View.VISIBLE
        verticalToggleIcon.visibility = View.VISIBLE
        toggleIconsContainer.visibility = View.VISIBLE
        currentTimeView.visibility = View.VISIBLE
        super.onViewCreated(itemView, savedInstanceState)
    }

    override fun onClick(clickedView: View?) {
        // Ids other than the three toggles are passed to the base handler.
        when (clickedView?.id) {
            R.id.horizontal_toggle -> toggleHorizontalMode()
            R.id.vertical_toggle -> toggleVerticalMode()
            R.id.toggle_overlays -> toggleOverlayMode()
            else -> super.onClick(clickedView)
        }
    }

    override fun setupClickListeners() {
        super.setupClickListeners()
        horizontalToggleIcon.setOnClickListener(this)
        toggleOverlaysIcon.setOnClickListener(this)
        verticalToggleIcon.setOnClickListener(this)
    }

    override fun onRecordingStopped() {
    }

    private fun setupPlayerCallbacks() {
        playerHolder.setPlayer(getMediaPlayer())
        // When playback completes, the UI is switched to paused.
        playerHolder.setCompletionListener(object : CompletionListener {
            override fun onCompletion(mp: MediaPlayer2?) {
                setPlaying(false)
            }
        })
        playerHolder.setFrameRenderedListener(object : FrameRenderedListener {
            override fun onFrameRendered(mp: MediaPlayer2?, timeInUs: Long) {
                // Frame callbacks may arrive off the UI thread, so the label update is posted to
                // the main thread. Microseconds are turned into milliseconds first, so 1500000 µs
                // is formatted as 1500 ms, and the label changes only while playing.
                MainThreadRunner.runOnMainThread {
                    mp?.let {
                        if (it.isPlaying()) currentTimeView.text =
                            AvUtils.formatDuration(timeInUs / 1000)
                    }
                }
            }
        })

        // After the scene receives the holder, super.setPlaying(true) is called directly,
        // bypassing this class's override, so no PLAY key is sent.
        getRenderFragment()?.sceneProperties?.setProperty(AudioSceneDataType.MEDIA_PLAYER, playerHolder)
        super.setPlaying(true)
    }

    private fun toggleOverlayMode() {
        // Mode 0 switches to overlay at position 0, and mode 1 cycles 0, 1, 2, 3, 0. Any other
        // mode leaves the state unchanged but still repaints.
        when (templateState.templateMode) {
            0 -> {
                templateState.templateMode = 1
                templateState.templatePosition = 0
            }

            1 -> {
                templateState.templatePosition = (templateState.templatePosition + 1) % 4
            }
        }
        updateTemplate()
    }

    private fun toggleHorizontalMode() {
        when (templateState.templateMode) {
            0 -> {
                // Flips between 5 and 6; any other position, such as 7, becomes 5.
                templateState.templatePosition = if (templateState.templatePosition == 5) 6 else 5
            }

            1 -> {
                // Leaving overlay mode always lands on horizontal position 5.
                templateState.templateMode = 0
                templateState.templatePosition = 5
            }
        }
        updateTemplate()
    }

    private fun toggleVerticalMode() {
        when (templateState.templateMode) {
            0 -> {
                // Flips between 7 and 8; any other position, such as 5, becomes 7.
                templateState.templatePosition = if (templateState.templatePosition == 7) 8 else 7
            }

            1 -> {
                templateState.templateMode = 0
                templateState.templatePosition = 7
            }
        }
        updateTemplate()
    }

    private fun applyToggleSelection(templateData: TemplateData) {
        clearToggleIconStates()
        val drawable = GradientDrawable().apply {
            setColor(resourceProvider.getColor(R.color.remix_toggle_select_bg))
        }
        var cornerRadii = FloatArray(8)
        val radiusDp = DimensionUtils.dp(8f)
        var iconView: ImageView?  = null
        // The corner radii are pairs for top-left, top-right, bottom-right and bottom-left.
        // Positions 5 and 6 highlight the horizontal icon with rounded left corners, and other
        // mode 0 positions highlight the vertical icon with square corners. Mode 1 highlights the
        // overlay icon with rounded right corners. In any other mode nothing is highlighted after
        // the clear.
        when (templateData.templateMode) {
            0 -> {
                val isVertical =
                    templateData.templatePosition == 5 || templateData.templatePosition == 6
                iconView = if (isVertical) horizontalToggleIcon else verticalToggleIcon
                cornerRadii = if (isVertical) floatArrayOf(
                    radiusDp,
                    radiusDp,
                    0f,
                    0f,
                    0f,
                    0f,
                    radiusDp,
                    radiusDp
                ) else floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f
                )
            }

            1 -> {
                iconView = toggleOverlaysIcon
                cornerRadii = floatArrayOf(0f, 0f, radiusDp, radiusDp, radiusDp, radiusDp, 0f, 0f)
            }
        }
        drawable.cornerRadii = cornerRadii
        iconView?.setColorFilter(resourceProvider.getColor(R.color.remix_toggle_select_color))
        iconView?.setBackground(drawable)
    }

    private fun clearToggleIconStates() {
        // All three icons are reset first so that only one ends up highlighted.
        horizontalToggleIcon.background = null
        verticalToggleIcon.background = null
        toggleOverlaysIcon.background = null

        horizontalToggleIcon.setColorFilter(Color.WHITE)
        verticalToggleIcon.setColorFilter(Color.WHITE)
        toggleOverlaysIcon.setColorFilter(Color.WHITE)
    }

    private fun updateTemplate() {
        applyToggleSelection(templateState)
        // The same mutable instance is sent every time, so the scene receives the live object
        // rather than a copy.
        getRenderFragment()?.sceneProperties?.setProperty(SceneKeys.TEMPLATE_DATA, templateState)
    }
}
