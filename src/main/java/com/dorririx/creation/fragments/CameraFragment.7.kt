package com.dorririx.creation.fragments

import android.graphics.Bitmap
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import callbacks.DataCallback
import camerahost.CameraHost
import camerastate.CameraSettingsStore
import camerastate.CameraStateStore
import com.dorririx.common.extentions.ViewProperty
import com.dorririx.common.extentions.ViewTintExtensions
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.ThreadUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.MediaScanUtils
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.adapters.ItemAdapter
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.camera.CameraPreview
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.FxRemovalUtil
import com.dorririx.creation.layoutmanager.ScrollAwareLinearLayoutManager
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.AudioPathResolver
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.cameraFragmentHelpers.AudioSceneVisualizerHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordingSpeedsView
import com.dorririx.creation.views.CreationToolbarController
import com.dorririx.creation.views.SimpleMediaTrimmerView
import com.dorririx.creation.views.StartRecordingCallback
import com.dorririx.homeImpl.creationConfig.CreationConfig
import events.AnalyticsEvents
import com.dorririx.core.logging.ErrorLogger
import metrics.MetricsReporter
import org.koin.android.scope.AndroidScopeComponent
import resource.ResourceProvider

import java.nio.ByteBuffer
import java.util.Locale
import java.util.TimerTask

class CameraFragment : BaseCameraFragment(), CameraHost.Callback, CameraModeChangeListener, CameraFragmentActionsListener, View.OnClickListener, CameraActionListener, CreationToolbarController, FxActionListener, BillboardFragmentListener, AndroidScopeComponent {
    private var audioWaveLayoutManager: ScrollAwareLinearLayoutManager? = null
    private var photoCaptureListener: CameraPreview.PhotoCaptureListener? = null
    private var audioWaveRecyclerView: RecyclerView? = null
    private var previewImageView: ImageView? = null
    private var audioView: View? = null
    private var trendingPanelFragment: TrendingPanelFragment? = null
    private var lastClickTime: Long = 0
    private var isAudioPlayerReset: Boolean = false
    private lateinit var mStoryObject: StoryObject
    private var lastScrollPosition: Int = 0
    private lateinit var mTimeline: RAVTimeline
    private var scrollPosition: Int = 0
    private var storyConfig: StoryObject.Config? = null
    private var firstVisiblePosition: Int = 0
    private var lastVisiblePosition: Int = 0
    private var isViewReady: Boolean = false
    private var waveItemCount: Int = 0
    private var audioStartMs: Int = 0
    private var audioWaveAdapter: ItemAdapter? = null
    private var cameraModeTouchListener: CameraModeTouchListener? = null
    private var recordTimerTask: TimerTask? = null
    private var recordIconTouchListener: RecordIconTouchListener? = null
    private var isRecordingRequested: Boolean = false
    private var audioSceneVisualizerHelper: AudioSceneVisualizerHelper? = null
    private var isAudioViewOpen: Boolean = false
    private var recordingStartTime: Long = 0
    private var recordScaleAnimation: ScaleAnimation? = null
    private var recordingSpeedsView: RecordingSpeedsView? = null
    private var isFlashOn: Boolean = false
    private var isFrontCamera: Boolean = false
    private var hasRecordedClips: Boolean = false
    internal val errorLogger: ErrorLogger
    private val resourceProvider: ResourceProvider
    private val cameraSettingsStore: CameraSettingsStore
    private val cameraStateStore: CameraStateStore
    private val contentViewProperty: ViewProperty
    private val metricsReporter: MetricsReporter
    private val fxRemovalUtil: FxRemovalUtil
    private val overlayViewProperty: ViewProperty
    private var cameraMode: CameraMode
    private var msPerWaveItem: Float = 0.0f
    private val audioManager: CreationAudioManager
    private var retryCount: Int = 0
    private var recordedClipCount: Int = 0

    private fun hideTimerSelector() {
        this.getTimerSelector().setVisibility(View.GONE)
    }

    private fun refreshAudioWaveform(recreateWaveform: Boolean) {
        if (this.audioManager.currentAudioEntry() == null || !this.isActiveAndResumed()) {
            return
        }
        val audioWaveRecyclerView = this.audioWaveRecyclerView ?: return
        val scrollListener = this.getScrollListener() ?: return
        val audioEntry = this.audioManager.currentAudioEntry() ?: return
        this.initAudioWaveView()
        // The adapter is rebuilt when asked for, or when neither the field nor the view holds one.
        if (recreateWaveform || this.audioWaveAdapter == null || audioWaveRecyclerView.getAdapter() == null) {
            this.resetAudioPlayback()
            // Posted to the view's queue so the width read in setupWaveformAdapter is taken after
            // the pending layout.
            audioWaveRecyclerView.post { this.setupWaveformAdapter(audioWaveRecyclerView, audioEntry, scrollListener) }
        }
        if (!this.audioManager.isInState(3)) {
            this.resetAudioPlayback()
        }
        this.syncSpeedFromView()
        val audioView = this.audioView
        if (audioView != null) {
            audioView.setVisibility(View.VISIBLE)
        }
        AnalyticsEvents.logEvent("AudioViewOpen")
        this.updateMusicIcon()
        // The audio view is hidden again when audio is locked, after the event is logged and the
        // music icon is updated.
        if (this.audioManager.isAudioLocked()) {
            this.hideAudioView()
        }
    }

    private fun setupSeekBar() {
        ViewTintExtensions.setTint(this.getSpeedSeekBar(), com.dorririx.common.R.color.pink_gradient)
        this.getSpeedSeekBar().setThumb(c.a_2.b(this.requireContext(), com.dorririx.creation.R.drawable.ic_brightness))
        // SeekBar's default range is 0..100, and progress / 100 maps it to 0.0..1.0 brightness; 50
        // starts at 0.5.
        this.getSpeedSeekBar().setProgress(50)
        this.getSpeedSeekBar().setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mRenderFragment.setBrightness(progress / 100.0f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (debugEnabled) {
                    Log.d(TAG, "onStopTrackingTouch")
                }
                this@CameraFragment.onBrightnessChangeFinished()
            }
        })
    }

    private fun updateModeSelection(isSelected: Boolean) {
        // For creationType 5, deselecting goes back and selecting does nothing more.
        if (this.mStoryObject.creationType == 5) {
            if (!isSelected) {
                this.onBackPressed()
            }
            return
        }
        val modeTouchListener = this.cameraModeTouchListener
        if (modeTouchListener != null) {
            val curMode = this.cameraMode
            // A mode other than file upload or album is put back to the default mode. Those two
            // modes, or a missing listener, fall through to popAudioFragment.
            if (curMode != CameraMode.MODE_FILE_UPLOAD && curMode != CameraMode.MODE_ALBUM) {
                this.cameraMode = CameraMode.DEFAULT_CAMERA_MODE
                modeTouchListener.setMode(this.cameraMode)
                return
            }
        }
        this.popAudioFragment()
    }

    // Derives the audio start time from the first visible waveform item.
    private fun updateScrollPosition(resetStartPositionTo0: Boolean) {
        val layoutManager = this.audioWaveLayoutManager ?: return
        val waveAdapter = this.audioWaveAdapter ?: return

        if (resetStartPositionTo0) {
            this.scrollPosition = 0
        } else {
            // The position is capped at one below waveAdapter.i().
            this.scrollPosition = Math.min(layoutManager.A(), waveAdapter.i() - 1)
        }

        // A negative position becomes 0 only when the start offset is 0. Otherwise the method
        // returns and leaves the audio position and stored positions unchanged.
        if (this.scrollPosition < 0) {
            if (this.audioManager.startOffset() != 0) {
                return
            }
            this.scrollPosition = 0
        }

        // The start time comes from the item index; item 25 at 100 ms per item gives 2500 ms.
        this.audioStartMs = (this.scrollPosition * this.msPerWaveItem).toInt()
        this.seekAudio(this.audioStartMs)
        this.lastScrollPosition = this.scrollPosition
        this.firstVisiblePosition = layoutManager.A()
        if (this.firstVisiblePosition < 0) {
            this.firstVisiblePosition = this.scrollPosition
        }
        // With the first visible item at 25 and 12 children attached, this gives 37.
        this.lastVisiblePosition = this.firstVisiblePosition + layoutManager.childCount
    }

    private fun setupWaveformAdapter(audioWaveRecyclerView: RecyclerView, audioEntry: AudioEntry, scrollListener: RecyclerView.t_2) {
        // Item width is computed from the view width plus side padding, converted from pixels by
        // dividing by density, with the duration capped at 60000 ms, so a longer track is laid out
        // as if it were one minute long. A 1080 px view at density 3.0 gives (SIDE_PADDING + 1080)
        // / 3.
        val itemWidth = SimpleMediaTrimmerView.calculateItemWidth((SimpleMediaTrimmerView.SIDE_PADDING + audioWaveRecyclerView.width) * 1.0f / DimensionUtils.getDensity(), Math.min(audioEntry.duration, 60000))
        this.audioWaveAdapter = ItemAdapter(this.context, audioEntry, itemWidth) { items, itemCount ->
            ThreadUtils.runOnUiThread {
                // Milliseconds per item is the full duration spread over the items; 30000 ms over
                // 300 items gives 100 ms per item.
                this@CameraFragment.msPerWaveItem = audioEntry.duration.toFloat() / items.size
                this@CameraFragment.waveItemCount = itemCount
                // Each item counts as at least 10 px when sizing the end padding. At 50 ms per
                // item that is 1000 / 50 = 20 px, so 40 items in a 1080 px view leave 1080 - 800 =
                // 280 px of padding.
                val paddingEnd = (audioWaveRecyclerView.width - Math.max(1000 / this@CameraFragment.msPerWaveItem, 10.0f) * itemCount).toInt()
                audioWaveRecyclerView.setPadding(0, 0, paddingEnd, 0)
                audioWaveRecyclerView.v()
                if (!this@CameraFragment.audioManager.isAudioLocked()) {
                    audioWaveRecyclerView.l(scrollListener)
                }
                // Once the items are known, the start is forced back to 0 and the audio is sought
                // there.
                this@CameraFragment.updateScrollPosition(true)
            }
        }
        audioWaveRecyclerView.setAdapter(this.audioWaveAdapter)
    }

    private fun setupPreviewCallback() {
        this.photoCaptureListener = object : CameraPreview.PhotoCaptureListener {
            override fun onCameraCapture(bitmap: Bitmap?, path: String?, rotation: Int, maxFileSizeBytes: Long) {
                // pendingCaptureCount counts shutters still waiting for a capture. onShutter adds
                // one, and each capture takes one off without going below 0.
                if (pendingCaptureCount > 0) {
                    pendingCaptureCount = pendingCaptureCount - 1
                }
                ThreadUtils.removeCallbacks(captureTimeoutRunnable)
                // The 2000 ms timeout is re-armed only while more captures are still pending;
                // otherwise it stays cleared.
                if (pendingCaptureCount > 0) {
                    ThreadUtils.postDelayed(captureTimeoutRunnable, 2000L)
                }
                // When less time is left than one photo takes, the queue is cleared and capture
                // stops. This capture is still processed below.
                if (remainingDurationMs < photoDurationMs) {
                    ToastUtils.showShortToast(com.dorririx.common.R.string.story_time_exceed_error_message)
                    pendingCaptureCount = 0
                    mRenderFragment.stopCapture()
                }
                if (pendingCaptureCount < 0) {
                    return
                }
                Log.d(TAG, "onCameraCapture")
                val event = Analytics.buildEventMap(Pair.create("bitmap", bitmap), Pair.create("path", path))
                try {
                    // A path takes precedence over a bitmap, and no free-space check is made for
                    // it.
                    val photoModel = if (path != null) {
                        val model = MediaEntry(path, System.currentTimeMillis(), 1)
                        MediaScanUtils.scanFile(path)
                        Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, -1)
                        model
                    } else if (bitmap != null) {
                        if (!FileUtils.hasFreeSpace(maxFileSizeBytes)) {
                            // The bitmap is recycled before returning, because it will not be
                            // saved.
                            bitmap.recycle()
                            ToastUtils.showMessage(resourceProvider.getString(com.dorririx.common.R.string.cannot_save_photos) + resourceProvider.getString(com.dorririx.common.R.string.free_some_memory))
                            event!!.put("error", "memlow")
                            Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, 4)
                            return
                        }
                        val model = MediaEntry(bitmap, rotation, System.currentTimeMillis(), 1)
                        Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, -1)
                        model
                    } else {
                        event!!.put("error", "unknown")
                        Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, 4)
                        return
                    }

                    val mediaItem = MediaItem(photoModel)
                    mediaItem.setStoryId(storyId)
                    // Audio is attached only to local items. The entry from deepCopy is given this
                    // photo's start and duration.
                    if (audioManager.isAudioEnabled() && mediaItem.item is MediaItem.LocalMediaItem) {
                        val currentAudio = audioManager.currentAudioEntry()
                        val audioEntry = currentAudio?.deepCopy()
                        audioEntry?.setPlayStartMili(audioManager.playStartMs())

                        val captureDuration = audioManager.playDurationFor(photoDurationMs)
                        audioEntry?.setPlaydurationMili(captureDuration)

                        // The next capture's audio continues where this photo's ends; a start of
                        // 4000 ms with a 3000 ms duration gives 7000 ms.
                        nextAudioStartMs = audioManager.playStartMs() + captureDuration
                        if (audioManager.isInState(1)) {
                            ThreadUtils.runOnUiThread(stopAudioRunnable)
                        }
                        (mediaItem.item as MediaItem.LocalMediaItem).audioEntry = audioEntry
                        // Whenever an audio entry is attached, the item's own volume is set to 0.
                        mediaItem.setVolume(0.0f)
                    }

                    // Only bitmap captures are saved from here; path captures end after the audio
                    // step.
                    if (bitmap != null) {
                        val file = FileUtils.createMediaFile(2)
                        if (file == null) {
                            this@CameraFragment.errorLogger.log(4, "CaptureImage", "fileDir null")
                            Analytics.logEvent("nullDir", "CaptureImage", CameraFragment::class.java.getSimpleName(), null, 3)
                            ToastUtils.showErrorToast(com.dorririx.common.R.string.cannot_save_photos)
                            return
                        }
                        photoModel.fileName = file.name
                        // The id is the hash of the lower-cased absolute path, so paths that
                        // differ only in case get the same id.
                        photoModel.id = file.absolutePath.lowercase(Locale.getDefault()).hashCode()

                        this@CameraFragment.resetRecording()
                        this@CameraFragment.setProgressReset(true)
                        // New ArrayLists hold the selections as they are at this point, so later
                        // changes to the fields do not reach the save callback.
                        val fxCopy = ArrayList(this@CameraFragment.effectEntries)
                        val timedEffectsCopy = ArrayList(this@CameraFragment.timedEffects)
                        val filterCopy = ArrayList(this@CameraFragment.filterSelections)
                        val beautyCopy = ArrayList(this@CameraFragment.beautyLevels)
                        val speedCopy = ArrayList(this@CameraFragment.recordingSpeeds)
                        this@CameraFragment.resetRecording()
                        photoModel.saveImage(mediaItem, SaveImageCallback(mediaItem, this@CameraFragment, fxCopy, timedEffectsCopy, filterCopy, beautyCopy, speedCopy, photoModel))
                    }
                } catch (e: IllegalStateException) {
                    this@CameraFragment.errorLogger.logException(e)
                }
            }

            override fun onPreviewFrame(buffer: ByteBuffer?) {
            }

            override fun onShutter() {
                // A shutter while the fragment is inactive adds no pending capture.
                if (!this@CameraFragment.isActive()) {
                    return
                }
                this@CameraFragment.resetProgressState(audioManager.isStateActive(1))
                audioManager.pausePlayback()
                this@CameraFragment.scheduleRenderRefresh()
                // A negative count is brought back to 0 before one is added.
                if (pendingCaptureCount < 0) {
                    pendingCaptureCount = 0
                }
                pendingCaptureCount = pendingCaptureCount + 1
            }
        }
    }

    private fun resetAudioPlayback() {
        if (this.audioManager.currentAudioEntry() == null) {
            return
        }
        this.audioManager.preparePlayer({ _ ->
            if (this@CameraFragment.isVisible) {
                this@CameraFragment.onAudioReady()
                this@CameraFragment.resetPlayback(true)
            }
        }, null)
        this.isAudioPlayerReset = true
        this.audioSceneVisualizerHelper = null
        this.resetPlayback(true)
    }

    private fun setupTimerCallback() {
        getTimerSelector().setStartRecordingCallback(object : StartRecordingCallback {
            override fun onStartRecording(timerTime: Int, recordingDuration: Int) {
                // Seconds become milliseconds, so 3 becomes 3000. The delay is kept as a Long and
                // the duration as an Int.
                this@CameraFragment.timerStartDelayMs = (timerTime * 1000).toLong()
                this@CameraFragment.timerRecordingDurationMs = recordingDuration * 1000
                this@CameraFragment.setCameraMode(CameraMode.MODE_TIMER)
            }

            override fun onStopRecording() {
                this@CameraFragment.stopRecordingSession()
            }
        })
    }

    private fun setupCreationTimeline() {
        val config = CreationConfig
        // No audio path is set on the timeline when timeline audio is disabled.
        if (!config.getTimelineAudioConfig().isEnabled()) {
            return
        }

        val audioPathCallback = object : DataCallback {
            override fun onError(vararg data: Any) {
            }

            override fun onResult(vararg data: Any) {
                // The first result argument is cast to String as the audio path; onError leaves
                // the timeline without a path.
                mTimeline.setAudioPath(data[0] as String)
            }
        }

        val songPath = AudioPathResolver.getLocalPath(config.getAudioConfig().getTrackUrl(), true)
        if (songPath != null) {
            this.mTimeline.setAudioPath(songPath)
        } else {
            // Without a local copy, the path arrives later through the permission request made
            // with code 33.
            val permissionCallback = ConfigCallback(audioPathCallback)
            val context = this.requireContext()
            val permissionRequest = PermissionRequestFactory.create(context, 33, permissionCallback)
            PermissionHelper.request(this.requireContext(), permissionRequest, null)
        }
    }

    private fun setupClickListeners() {
        this.getEffectsImageTextLayout().setOnClickListener(this)
        // The recording controls get this click listener only when the camera is unavailable.
        if (isCameraUnavailable()) {
            this.getRecordingControls().setOnClickListener(this)
        }
        this.getIconUnitView().setOnClickListener(this)
        this.getCountdownView().setOnTouchListener(CameraFragmentTouchListener(requireContext(), this))
        this.getTimerSelector().setOnClickListener(this)
    }

}
