package com.dorririx.creation.fragments

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import bk.CreationSettings
import com.dorririx.common.R
import com.dorririx.common.extentions.ViewProperty
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.core.util.TimeFormatter
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.adapters.ItemAdapter
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.FxRemovalUtil
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.EffectsFilterVisibilityAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordingSpeedsView
import com.dorririx.creation.util.cameraFragmentHelpers.beautyLevels.BeautyLevelsView
import com.dorririx.creation.views.CreationToolbarController
import resource.ResourceProvider
import gi.CreationConfig
import li.StickerItem
import ng.AgoraNetworkClient
import ng.CameraRepository
import ng.EffectsRepository
import ng.MusicRepository
import events.EventCenter
import events.EventIds
import org.koin.android.scope.AndroidScopeComponent
import logging.AppLog
import reporting.CrashReportingManager
import uh.MediaConfigResolver
import vh.RenderConfig
import java.util.TimerTask
import kotlin.math.max

class CameraFragment : BaseCameraFragment(), EventCenter.EventListener, CameraFragmentActionsListener, CameraModeChangeListener, View.OnClickListener, CameraActionListener, CreationToolbarController, FxActionListener, BillboardFragmentListener, AndroidScopeComponent {

    /**
     * Marked volatile so that a write from one thread is visible to reads on others without
     * locking.
     */
    @Volatile
    private var renderState = 0
    private var renderCallback: RenderManager.RenderCallback? = null
    private var contentRoot: View? = null
    private var effectData: CreationConfig? = null
    private var effectsAnimationHelper: EffectsFilterVisibilityAnimationHelper? = null
    private var trendingPanelFragment: TrendingPanelFragment? = null
    private var selectedPosition: Int = 0
    private var ravTimeline: RAVTimeline? = null
    private var previousPosition: Int = 0
    private var isSetupDone: Boolean = false
    private var itemAdapter: ItemAdapter? = null
    private var recyclerCallback: RecyclerView.t_2? = null
    private var cameraModeTouchListener: CameraModeTouchListener? = null
    private var countdownTask: TimerTask? = null
    private var isTimerRunning: Boolean = false
    private var lastClickTime: Long = 0L

    /**
     * The beauty levels view
     */
    private var beautyLevelsView: BeautyLevelsView? = null

    /**
     * These are the recording speeds available to the user
     */
    private var recordingSpeedsView: RecordingSpeedsView? = null
    private var hasPendingCapture: Boolean = false

    internal val crashReporter: CrashReportingManager
    private val resourceProvider: ResourceProvider
    private val cameraRepository: CameraRepository
    private val effectsRepository: EffectsRepository
    private val agoraNetworkClient: AgoraNetworkClient
    private val musicRepository: MusicRepository
    private val actionOptionsProperty: ViewProperty
    private val creationSettings: CreationSettings
    private var entrySource: String
    private val fxRemovalUtil: FxRemovalUtil
    private val cameraContainerProperty: ViewProperty
    private val cameraControllerProperty: ViewProperty
    private val addAudioProperty: ViewProperty
    private val recordingTimeProperty: ViewProperty
    private var captureTimestamp: Long = 0L
    private val audioManager: CreationAudioManager
    private var storyIndex: Int = 0
    private val coroutineScopeProperty: ViewProperty
    private val stickerItems: List<StickerItem>

    private fun createRenderListener() {
        renderCallback = object : RenderManager.RenderCallback {
            override fun onIdle() {
            }

            override fun onStopped(config: RenderConfig, cancelled: Boolean) {
                updateControlsLayout()
                if (getEventListener() != null) EventCenter.getInstance().unregister(getEventListener(), EventIds.RECORDING_STATE)
                // The timeline is refreshed only while the fragment is added and neither detaching
                // nor being removed.
                if (!isRemoving && !isDetached && isAdded) refreshTimelineView()
            }

            override fun onProgress(config: RenderConfig, timestampUs: Long) {
                // Timestamps arrive in microseconds. For example, 1500000 µs becomes 1500 ms.
                val currentTimeMs = timestampUs / 1000
                // The first progress tick of a take fixes its start time. onStarting sets it back
                // to 0 for each new take.
                if (recordStartTime == 0L) recordStartTime = currentTimeMs

                val segmentState = getRecordedSegmentIndex(currentTimeMs, remainingDurationMs)
                // State 1 means the story time is exceeded and the user gets a toast. State 2
                // pauses silently. Any other value keeps recording.
                when (segmentState) {
                    1 -> {
                        pauseRecording()
                        ToastUtils.showToast(R.string.story_time_exceed_error_message)
                    }
                    2 -> pauseRecording()
                }

                // accumulate the audio latency while recording over music
                if (audioManager.getAudioEntry() != null) {
                    // Samples are taken only from 900 ms of timestamp onward, so the first ticks
                    // of each take are left out of the average.
                    if (currentTimeMs >= 900) {
                        val iCurrentAudio = audioManager.getCurrentPosition(2)
                        // The lag is the video time elapsed since the first tick minus how far the
                        // audio advanced. For example, (2000 - 100) - (1700 - 0) = 200 ms. The
                        // result is floored at 0, so audio running ahead adds nothing.
                        val diff = (currentTimeMs - recordStartTime - (iCurrentAudio - audioStartPosition)).coerceAtLeast(0L)
                        totalAudioLatency += diff
                        audioLatencySamples++
                    }
                }

                storyProgressView.setProgress(segmentIndex, currentTimeMs)
                recordingTimeText.text = TimeFormatter.formatTime(currentTimeMs)
            }

            override fun onStarting(config: RenderConfig) {
                if (isFlashEnabled())
                    Log.d(TAG, "onStarting: $config")
                if (audioManager.getAudioEntry() != null) {
                    if (audioManager.isPlaying(1)) {
                        resetProgressState(true)
                    }
                    audioManager.updateRecordingStartTime()
                    resetProgressState(false)
                    resetStartTimes()
                    resumeRecording()
                }
                // The latency accumulators and the audio baseline are reset on every start, so
                // each clip's delay reflects only its own take.
                recordStartTime = 0L
                audioLatencySamples = 0L
                totalAudioLatency = 0L
                audioStartPosition = audioManager.getCurrentPosition(2)
            }

            override fun onStarted(config: RenderConfig) {
                if (isFlashEnabled())
                    Log.d(TAG, "onStarted: $config")
                recordingStartedAt = System.currentTimeMillis()
                refreshRecordingUi()
                if (audioManager.getAudioEntry() != null) {
                    if (isAnimatingRecording)
                        Companion.setVisibleOrInvisible(imageTextLayout, true)
                    rebuildWaveform(false)
                    // While recording over music, the item list and the capture button are dimmed
                    // and locked. onCompleted restores them.
                    if (recyclerView != null) {
                        recyclerView?.alpha = 0.5f
                        recyclerView?.isEnabled = false
                        captureButton?.alpha = 0.5f
                        captureButton?.isEnabled = false
                        layoutManager?.setScrollEnabled(false)
                    }
                }
                applyEffect(selectedEffect)
                captureCount += 1
                // The state is 2 while a take is running, and onCompleted sets it back to 0 after
                // a valid config.
                recordingState = 2
                resetRenderState()
                setSideControlsVisible(false)
                setAnimateFromStatic(true)
                setRecordEnabled(false)
                hideEffectItems()
                controlsFragment?.onRecordingStarted()
                recordingTimeText.text = TimeFormatter.formatTime(0L)
                recordingTimeText.visibility = View.VISIBLE
                applyIconAction(null, false)
            }

            override fun onPaused() {
            }

            override fun onFrame(config: RenderConfig, timestampUs: Long) {
            }

            override fun onCompleted(config: RenderConfig?) {
                if (isFlashEnabled())
                    Log.d(TAG, "onCompleted: $config")
                // The guard keeps captureCount from going below zero when completions outnumber
                // starts.
                if (captureCount > 0) {
                    captureCount -= 1
                }
                if (getEventListener() != null) EventCenter.getInstance().unregister(getEventListener(), EventIds.RECORDING_STATE)
                // The listener is unregistered first, so it is removed even when the fragment is
                // no longer active and the UI is left alone.
                if (!isActive()) return
                clearCapturedState()
                setRecordEnabled(true)
                stopRecordAnimation()
                updateRecordingState(false)
                controlsFragment?.onRecordingStopped()
                if (recyclerView != null) {
                    recyclerView?.alpha = 1f
                    recyclerView?.isEnabled = true
                    captureButton?.alpha = 1f
                    captureButton?.isEnabled = true
                    layoutManager?.setScrollEnabled(true)
                }
                if (isTimerModeEnabled()) {
                    setPreviewVisible(false)
                    onCaptureDone()
                }
                if (isFlashEnabled()) {
                    Log.d(TAG, "onCompleted: CAPTURE COUNT: $captureCount")
                }
                // A null config means no output was produced. The take is logged, progress is
                // reset, and nothing is published.
                if (config == null) {
                    Analytics.logEvent(
                            "creationEvent",
                            "videoCaptured",
                            "CamFrag",
                            Analytics.param("error", "nullPath"),
                            4
                    )
                    ToastUtils.showErrorToast("Cannot record!\n Please exit app and try again")
                    resetProgressState(true)
                    updateControlsLayout()
                    return
                }
                recordingState = 0
                if (isRecordingStopped()) return
                val path = config.getOutputPath()
                MediaConfigResolver.resolve(path, CodecConfigCallback(config))
                AppLog.d(TAG, AppLog.pair("recordingStatus", storyInfo), AppLog.pair("method", "onComplete"))
                val realDuration = AudioDurationReader.getDuration(path)
                storyProgressView.setProgress(segmentIndex, realDuration)
                // A null or empty path aborts the take the same way as a null config.
                if (path == null || path.isEmpty()) {
                    val params: MutableMap<String, String?> = HashMap()
                    params["path"] = path
                    Analytics.logEvent("onVideoRecordingComplete", "invalidPath", "CameraFragment", params, 4)
                    ToastUtils.showErrorMessage(mStoryRenderer.getString(R.string.not_able_to_record_video))
                    resetProgressState(true)
                    updateControlsLayout()
                    return
                }

                // By precedence this reads (not video and not media) or shorter than 1000 ms.
                // Either case discards the segment without charging remainingDurationMs.
                if (!FileUtils.isValidVideoFile(path) && !FileUtils.isValidMediaFile(path) || realDuration < 1000) {
                    val params: MutableMap<String, String> = HashMap()
                    params["path"] = path
                    params["length"] = FileUtils.getFileLength(path).toString()
                    params["duration"] = realDuration.toString()
                    Analytics.logEvent("onVideoRecordingComplete", "videoTooShort", "CameraFragment", params, 4)
                    storyProgressView.clearSegment(segmentIndex)
                    val toast = Toast.makeText(AppContextHolder.context, R.string.video_too_short, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, DimensionUtils.dpToPx(200f))
                    toast.show()
                    resetProgressState(false)
                    // A rejected take resets the next audio start to the current play start, so a
                    // retry reuses the same span of the track.
                    nextAudioStartPosition = audioManager.getPlayStartTime()
                    updateControlsLayout()
                    return
                }
                val params: MutableMap<String, String> = HashMap()
                params["path"] = path
                params["length"] = FileUtils.getFileLength(path).toString()
                params["duration"] = realDuration.toString()
                Analytics.logEvent("creationEvent", "videoCaptured", "CamFrag", params, -1)
                // Only accepted clips reduce the remaining story budget that
                // getRecordedSegmentIndex checks in onProgress.
                remainingDurationMs -= realDuration.toInt()
                val recording = MediaEntry(path, System.currentTimeMillis(), 4, realDuration)
                storyProgressView.completeSegment(segmentIndex, recording.duration)
                val mediaItem = MediaItem(recording)
                mediaItem.setPath(path)
                mediaItem.setThumbnailPath(path)
                mediaItem.setVisible(false)

                // apply the audio entry to media entry
                if (audioManager.hasRemainingPlayback() && mediaItem.source is MediaItem.LocalMediaItem) {
                    val entry: AudioEntry? = audioManager.getAudioEntry()
                    if (entry == null) crashReporter.log(2, "audioEntry", "audio entry null after valid state.")
                    else {
                        val ne = entry.deepCopy()
                        // This is the average lag per sample. The divisor is clamped to 1, so a
                        // clip with no samples after 900 ms gives a delay of 0 instead of dividing
                        // by zero. For example, 600 ms over 3 samples gives 200.
                        val delay = totalAudioLatency / Math.max(audioLatencySamples, 1L)
                        val latencyParams: MutableMap<String, String?> = ArrayMap()
                        latencyParams["storyid"] = storyId
                        latencyParams["audiolatency"] = delay.toString()
                        Analytics.logEvent("audioLatency", "onCompleted", "CamFrag", latencyParams, -1)
                        ne.setDelay(max(0L, delay))
                        ne.setPlayStartMili(audioManager.getPlayStartTime())
                        val ramt = audioManager.getRecordableDuration(realDuration)
                        ne.setPlaydurationMili(ramt)
                        // A clip whose audio window ends within 200 ms of the track's end counts
                        // as using up the track, and the next take restarts at audioTrimStart. For
                        // example, with a 30000 ms track, start 25000 and ramt 4850, the sum 29850
                        // reaches 29800, so the audio is treated as complete.
                        if (audioManager.getPlayStartTime() + ramt >= ne.getDuration() - 200) {
                            nextAudioStartPosition = audioTrimStart
                            onAudioCompleted()
                        } else {
                            // Otherwise the next take resumes audio where this clip stopped. For
                            // example, a start of 25000 plus a ramt of 3000 continues from 28000.
                            nextAudioStartPosition = audioManager.getPlayStartTime() + ramt
                        }

                        val audioSource = mediaItem.source as MediaItem.LocalMediaItem
                        // The clip's own volume is set to 0 whenever an audio entry is attached to
                        // it.
                        mediaItem.setVolume(0.0f)
                        audioSource.audioEntry = ne
                    }
                }
                // These are copies of the current selections, so later changes to the live lists
                // do not alter what this clip publishes with.
                val effectEntries = ArrayList(appliedEffects)
                val currentTimedEffects = ArrayList(timedEffects)
                val currentBeautySelection = ArrayList(beautySelections)
                val currentRecordingSpeed = ArrayList(speedSelections)
                val arrayList = ArrayList(filterSelections)
                val metaInfo = deepLinkHelper?.buildMediaMeta(effectEntries, currentTimedEffects, audioManager.getAudioEntry(), mediaDeeplinkData)

                publishStory(mediaItem, effectEntries, currentTimedEffects, currentBeautySelection, currentRecordingSpeed, arrayList, metaInfo)
                refreshRecordingUi()

                showItemListener(mediaItem, PostCaptureCallback(this@CameraFragment))
            }

            override fun onPreview(config: RenderConfig) {
                sceneDescription?.let { mRenderFragment.applyDescription(it) }
            }
        }
    }

    private fun hideEffectsPanel(animate: Boolean) {
        if (!isActive())
            return
        // An already hidden panel is left alone, so the waveform is not updated again.
        if (getRecordingContainer().visibility == View.GONE)
            return
        updateWaveform(false)
        // With animation and a helper, the helper hides the panel and the method returns. In every
        // other case the panel is hidden at once.
        if (animate) {
            val helper = effectsAnimationHelper
            if (helper != null) {
                helper.hideFilters()
                return
            }
        }
        getRecordingContainer().visibility = View.GONE
    }


    private fun hideRecordingSpeeds(animate: Boolean) {
        // Without animation the view is hidden at once. Both paths then slide it up 10 dp, over
        // 300 ms or instantly.
        recordingSpeedsView?.run {
            if (!animate)
                visibility = View.GONE
        }
        recordingSpeedsView?.let {
            ViewClickBinder.animateSlide(it, if (animate) 300 else 0, 0f, -DimensionUtils.dpToPx(10f).toFloat())
        }
    }


    private fun showEffectsPanel(animate: Boolean) {
        // The panel is shown only when both conditions hold. If it is already visible, nothing
        // changes, not even the audio view.
        if (isActive() && isCameraUnavailable) {
            if (getRecordingContainer().visibility == View.VISIBLE) return
            hideAudioView()
            if (animate) {
                val helper = effectsAnimationHelper
                if (helper != null) {
                    helper.showFilters()
                    return
                }
            }
            // Without the helper, the panel is placed at rest position and full opacity.
            getRecordingContainer().translationY = 0f
            getRecordingContainer().alpha = 1f
            getRecordingContainer().visibility = View.VISIBLE
        }
    }

    private fun updateEffectSelection() {
        // When no audio is chosen, the first item of the configured music list becomes the
        // default. An empty or missing list leaves no music set.
        if (audioManager.getAudioEntry() == null) {
            effectData?.let {
                val musicList = it.audioConfig?.musicList?.items ?: emptyList()
                if (musicList.isNotEmpty()) {
                    audioManager.setMusicMeta(musicList[0])
                }
            }
        }
        updateMusicIcon()
        // Once music is present, the effects panel closes without animation and the waveform is
        // shown.
        if (audioManager.getAudioEntry() != null) {
            hideEffectsPanel(false)
            updateWaveform(true)
        }
    }


    /**
     * Hides every open overlay except the one for [iconId] and returns whether anything was hidden.
     */
    private fun hideOverlaysExcept(iconId: String, cameraActionIcon: Boolean): Boolean {
        // The actions layout is kept open only when the icon is a camera action.
        if (!cameraActionIcon) {
            actionsLayout.hide()
        }
        var shouldAnimate = false
        // The id "beauty" keeps both beautyLevelsView and beautyPanelView open, and "brightness"
        // keeps speedSeekBar open.
        if ("beauty" != iconId) {
            if (beautyLevelsView?.visibility == View.VISIBLE) {
                beautyLevelsView?.visibility = View.GONE
                shouldAnimate = true
            }
        }
        if ("brightness" != iconId) {
            if (speedSeekBar.visibility == View.VISIBLE) {
                hideSeekBar()
                shouldAnimate = true
            }
        }
        if ("timer" != iconId) {
            if (timerSelector.visibility == View.VISIBLE) {
                hideTimerSelector()
                shouldAnimate = true
            }
        }
        if ("beauty" != iconId) {
            if (beautyPanelView.visibility == View.VISIBLE) {
                setBeautyPanelVisible(false)
                shouldAnimate = true
            }
        }
        if ("speed" != iconId) {
            if (recordingSpeedsView?.visibility == View.VISIBLE) {
                hideRecordingSpeeds(true)
                shouldAnimate = true
            }
        }
        if ("trending" != iconId) {
            if (albumContainer.visibility == View.VISIBLE) {
                setTrendingVisible(false)
                shouldAnimate = true
            }
        }
        // The recording container is hidden whatever iconId is given.
        if (getRecordingContainer().visibility == View.VISIBLE) {
            hideEffectsPanel(true)
            shouldAnimate = true
        }
        // The waveform and preview scale are updated once, after all hides, and only if something
        // was actually closed.
        if (shouldAnimate)
            updateWaveform(false)
        if (shouldAnimate) {
            scaleCameraPreview(false)
        }
        return shouldAnimate
    }
}
