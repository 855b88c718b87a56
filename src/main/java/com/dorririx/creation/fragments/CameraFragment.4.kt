package com.dorririx.creation.fragments

import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.R
import com.dorririx.creation.adapters.ItemAdapter
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.audio.MusicMetaUtils
import com.dorririx.creation.features.liveStream.BillboardCreationArgs
import com.dorririx.creation.features.liveStream.SelfieCreationArgs
import com.dorririx.creation.fx.CreationFxTabFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.models.BeautyData
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraControls
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.views.CreationToolbarController
import tracking.AnalyticsEvents
import effects.EffectItem
import effects.TextItem
import com.dorririx.creation.RAVFoundation.TimeRange
import camera.CameraSettingsStore
import camera.CameraAnalytics
import config.CameraConfig
import resource.ResourceProvider
import events.EventCenter
import events.EventIds
import toolbar.ToolbarItemsProvider
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import java.util.ArrayList
import java.util.Timer

class CameraFragment : BaseCameraFragment(), EventCenter.EventListener, CameraFragmentActionsListener, CameraModeChangeListener,
    View.OnClickListener, CameraActionListener, CreationToolbarController, FxActionListener, BillboardFragmentListener,
    AndroidScopeComponent {

    private val analyticsTracker: ResourceProvider by inject()
    private val cameraSettingsStore: CameraSettingsStore by inject()
    private val analytics: CameraAnalytics by inject()
    private val cameraConfig: CameraConfig by lazy { CameraConfig() }
    private lateinit var cameraMode: CameraMode
    private var minDurationMillis: Long = 0
    private var cameraReady: Boolean = false
    private val audioManager by lazy { CreationAudioManager(this) }
    private var captureState: Int = 0
    private lateinit var effectModel: EffectModel
    private lateinit var filterModel: FilterModel
    private lateinit var backgroundFx: BgFxModel
    private val appliedFilters: MutableList<EffectItem> = ArrayList()
    private val filterListeners: MutableList<TextItem> = ArrayList()
    private lateinit var mRenderFragment: RenderFragment
    private var gradientBackground: GradientDrawable? = null
    private lateinit var mTimeline: RAVTimeline
    private lateinit var mStoryObject: StoryObject
    private var playbackPosition: Int = 0
    private var elapsedMs: Long = 0
    private var effectsAdapter: ItemAdapter? = null
    private var autoTimer: Timer? = null
    private var dirty: Boolean = false
    private var endTimeMs: Long = 0
    private var isRecording: Boolean = false
    private var lastCapturedIndex: Int = 0
    private var lastSegmentIndex: Int = 0
    private var audioStartOffset: Int = 0
    private var longPressRunnable: Runnable? = null
    private var beautyDataList: List<BeautyData>? = null
    private var currentTabIndex: Int = 0
    private var fxTabFragment: CreationFxTabFragment? = null
    private var actionListener: BaseCameraFragment2? = null
    private var previewImage: ImageView? = null
    private var effectListener: EventCenter.EventListener? = null
    private var billboardPending: Boolean = false
    private var layoutMode: Int = 0
    private var flashEnabled: Boolean = false
    private var recyclerView: RecyclerView? = null
    private var cameraControls: CameraControls? = null
    private var sceneDescription: SceneDescription? = null
    private var cameraModeItems: MutableList<CameraModeItem>? = null

    /**
     * Returns true only when clips exist and an action dispatcher is present. With clips but no
     * dispatcher it returns false and shows no message.
     */
    private fun proceedToPost(isDirectPost: Boolean): Boolean {
        if (hasRecordedClips()) {
            if (getActionDispatcher() != null) {
                // Audio is stopped but the selected entry is kept (false), so the music choice
                // still goes out with the creation.
                resetAudio(false)
                dispatchCreation(isDirectPost)
                actionListener?.onProceed()
                return true
            }
        } else {
            // Integer division truncates to whole seconds in the message, e.g. 2500 ms shows as 2.
            val message = String.format(
                analyticsTracker.getString(R.string.min_duration_timeline_error_message),
                minDurationMillis / 1000
            )
            ToastUtils.showToast(message, 0)
        }
        return false
    }

    private fun toggleEffectsPanel(scaleDownCameraOnOpen: Boolean) {
        // The recording container's visibility decides whether the panel opens or closes. The
        // preview is scaled only when asked.
        if (getRecordingContainer().visibility != View.VISIBLE) {
            showEffectsPanel(true)
            if (scaleDownCameraOnOpen) {
                scaleCameraPreview(true)
            }
        } else {
            hideEffectsPanel(true)
            if (scaleDownCameraOnOpen) {
                scaleCameraPreview(false)
            }
        }
    }

    private fun seekAudio(intendedStartTime: Int) {
        var startTime = intendedStartTime
        val entry = audioManager.getAudioEntry() ?: return
        // Start over when the requested point is within 200 ms of the end or playback has finished
        if (startTime >= entry.duration - 200 || audioManager.isCompleted()) {
            startTime = 0
            lastSegmentIndex = 0
            recyclerView?.E1(0)
        }
        audioManager.seekTo(startTime)
        audioManager.play()
        // The state position is startTime scaled by 1000, e.g. 1500 becomes 1500000. The product
        // is Int arithmetic, so it stays in range only for starts up to 2,147,483.
        audioManager.updateState(3, startTime * 1000)
    }

    private fun addEffectsForSegment(isCapture: Boolean) {
        // Milliseconds since elapsedMs was set. For recorded segments this is the segment's end on
        // the recording clock.
        val elapsed = System.currentTimeMillis() - elapsedMs
        val timeRange: TimeRange
        if (isCapture) {
            // A still capture always gets the fixed range 0..minDurationMillis.
            timeRange = TimeRange(0L, minDurationMillis)
        } else {
            // Each segment runs from the previous segment's end to now, and endTimeMs then
            // advances. For example, with endTimeMs 0 and elapsed 3000 the range is 0..3000, and
            // the next one starts at 3000.
            timeRange = TimeRange(endTimeMs, elapsed)
            endTimeMs = elapsed
        }
        // The filter is added without a time range, unlike the other effects.
        addFilterEffect(filterModel, isCapture)
        addEffect(effectModel, timeRange)
        addBeautyV2Effect(beautyDataList, timeRange)
        addBackgroundEffect(backgroundFx, timeRange)
    }

    private fun updateSceneDescription() {
        // Only creation type 5 rebuilds the scene and caches its description.
        if (mStoryObject.creationType == 5) {
            mRenderFragment.refreshScene()
            sceneDescription = mRenderFragment.getSceneDescription()
        }
    }

    private fun deleteLastClip() {
        AnalyticsEvents.logEvent("DeleteRecentClick")
        val timeline = mTimeline
        if (timeline.getItemCount() > 0) {
            // Playback is stopped before the last clip is read and the audio is rewound.
            mStoryObject.timeline.setPlaying(false)
            applyRenderEffect()
            val lastIndex = timeline.getItemCount() - 1
            val mediaItem = timeline.getItem(lastIndex)
            if (mediaItem != null) {
                val audioEntry = (mediaItem.item as MediaItem.LocalMediaItem).audioEntry
                var position = 0
                if (audioEntry != null) {
                    // Audio seeks back to where the deleted clip's music started, so the next
                    // recording continues from there. Clips without music rewind to 0.
                    seekAudio(audioEntry.playStartMili)
                    position = audioStartOffset
                } else {
                    seekAudio(0)
                }
                playbackPosition = position
                refreshWaveformItems(true)
                val mediaItemId = mediaItem.id
                if (mediaItemId != null) {
                    updateStoryMediaItem(mediaItemId)
                }
                val listener = actionListener
                // When a listener exists it handles the removal. Only without one is the item
                // removed here, so it is never removed twice.
                if (listener != null) {
                    listener.onClipDeleted()
                } else {
                    timeline.removeItem(lastIndex)
                }
                updateProgressBar()
            }
        }
    }

    private fun setFlashEnabled(enable: Boolean, iconTapped: Boolean) {
        // The flag is stored even while the camera is closed. The hardware is only told when the
        // camera is open.
        flashEnabled = enable
        // The toolbar item is deselected only when flash is turned off without a tap on its icon.
        if (!enable && !iconTapped) {
            getActionsLayout().deselectItem("flash")
        }
        getCameraPreviewView().visibility = View.GONE
        if (!mRenderFragment.isCameraOpen()) {
            return
        }
        mRenderFragment.setFlash(flashEnabled)
    }

    private fun addEffect(effectModel: EffectModel, timeRange: TimeRange) {
        val effectItem = EffectItem(effectModel.type, effectModel.name, effectModel.id, timeRange, null)
        appliedFilters.add(effectItem)
    }

    private fun setupAlbumPhotoMode() {
        val mode = CameraMode.MODE_PHOTO
        cameraMode = mode
        getProgressView().visibility = View.GONE
        getEffectsImageTextLayout().visibility = View.GONE
        getActionsLayout().hideRecordOptions()
        layoutMode = 1
        hideCameraToolbars()
        // Two entries, album first and then photo, so tab index 0 selects the album item.
        val modeItems = ArrayList<CameraModeItem>(2)
        cameraModeItems = modeItems
        modeItems.add(CameraModeItem(TextView(context), CameraMode.MODE_ALBUM, false))
        cameraModeItems?.add(CameraModeItem(TextView(context), mode, false))
        getActionsLayout().setToolbarItems(ToolbarItemsProvider.getItems(), this, mStoryObject.creationType)
        updateTimelineUi()
        currentTabIndex = 0
    }

    private fun registerEffectListener(effectModel: EffectModel) {
        val eventCenter = EventCenter.getInstance()
        val eventId = EventIds.EFFECT_EVENT
        // Unregistering first keeps the listener from being registered twice across repeated
        // calls.
        eventCenter.unregister(effectListener, eventId)
        if (effectModel.properties.hasCompletionEvent()) {
            // A single listener instance is created and reused for every effect.
            if (effectListener == null) {
                effectListener = EventCenter.EventListener { _, args ->
                    // Stop listening once the event for the current effect arrives
                    if ((args[0] as String) == this.effectModel.id) {
                        onEffectApplied()
                        EventCenter.getInstance().unregister(effectListener, EventIds.EFFECT_EVENT)
                    }
                    false
                }
            }
            eventCenter.register(effectListener, eventId)
        }
    }

    private fun dispatchCreation(isDirectPost: Boolean) {
        val creationType = mStoryObject.creationType
        // Creation type 4 sends selfie arguments and type 5 sends billboard arguments. All other
        // types dispatch action 1 with the whole timeline.
        if (creationType != 4) {
            if (creationType != 5) {
                val mode = cameraMode
                if (mode == CameraMode.MODE_SELFIE) {
                    getActionDispatcher()?.dispatch(1, mTimeline.getTimelineData(), isDirectPost, true)
                } else if (mode == CameraMode.MODE_FILE_UPLOAD) {
                    getActionDispatcher()?.dispatch(1, mTimeline.getTimelineData(), isDirectPost, false, true)
                } else {
                    getActionDispatcher()?.dispatch(1, mTimeline.getTimelineData(), isDirectPost, false, false)
                }
            } else {
                if (arguments?.getParcelable<Parcelable>("arg_billboard") != null) {
                    val args: BillboardCreationArgs? = arguments?.getParcelable("arg_billboard")
                    // Without an action listener this returns before resetRecording, so the
                    // recording is kept.
                    val listener = actionListener ?: return
                    val actionId = listener.getActionId()
                    // Only the first timeline item is sent. The pending flag is cleared so it
                    // applies to one dispatch only.
                    getActionDispatcher()?.dispatch(actionId, args, mTimeline.getItem(0), isDirectPost, billboardPending)
                    billboardPending = false
                }
                resetRecording()
            }
        } else {
            if (arguments?.getParcelable<Parcelable>("arg_selfie") != null) {
                val args: SelfieCreationArgs? = arguments?.getParcelable("arg_selfie")
                val mediaItem = mTimeline.getItem(0)
                val listener = actionListener ?: return
                val actionId = listener.getActionId()
                getActionDispatcher()?.dispatch(actionId, args, mediaItem, isDirectPost)
            }
            resetRecording()
        }
    }

    private fun onFlashClicked() {
        getStoryInfo().flashClicked = true
        AnalyticsEvents.logEvent("FlashClicked")
        setFlashEnabled(!flashEnabled, true)
    }

    private fun setControlsEnabled(enable: Boolean) {
        cameraControls?.setEnabled(enable)
    }

    private fun applyCameraMode(modeItem: CameraModeItem) {
        if (modeItem.mode == CameraMode.MODE_SELFIE) {
            // Entering selfie mode drops any recording. It hides the progress, effects and
            // recording controls, and removes the selected audio entry.
            resetRecording()
            discardEmptyTimeline()
            layoutMode = 1
            setVisibleOrInvisible(getProgressView(), false)
            getProgressView().reset()
            setVisibleOrInvisible(getEffectsImageTextLayout(), false)
            setVisibleOrInvisible(getRecordingControls(), false)
            getActionsLayout().hideModeSelector()
            getActionsLayout().hideRecordOptions()
            resetRenderScene()
            mRenderFragment.refreshScene()
            sceneDescription = mRenderFragment.getSceneDescription()
            setControlsEnabled(false)
            getControlsContainer().visibility = View.VISIBLE
            EventCenter.getInstance().post(EventIds.SELFIE_MODE_SELECTED, 0, 0)
            resetAudio(true)
        } else {
            // For creation types 4 and 5 the recording UI is left as it is when leaving selfie
            // mode.
            if (mStoryObject.creationType != 5 && mStoryObject.creationType != 4) {
                layoutMode = Int.MAX_VALUE
                setVisibleOrInvisible(getProgressView(), true)
                setVisibleOrInvisible(getEffectsImageTextLayout(), isFeatureEnabled())
                setVisibleOrInvisible(getRecordingControls(), true)
            }
            resetRenderScene()
            sceneDescription = mRenderFragment.getSceneDescription()
            setControlsEnabled(true)
            getControlsContainer().visibility = View.GONE
        }
    }

    private fun onPauseClicked() {
        getStoryInfo().pauseClicked = true
        pauseRecording()
    }

    private fun setupViews(rootView: View) {
        setupFogTip(rootView)
        if (isFeatureEnabled()) {
            getEffectsImageTextLayout().visibility = View.VISIBLE
        }
        if (mStoryObject.creationType == 0) {
            setupModeViews(rootView)
        } else {
            applyModeVisibility()
        }
    }

    private fun setupPhotoOnlyMode() {
        val mode = CameraMode.MODE_PHOTO
        cameraMode = mode
        getProgressView().visibility = View.GONE
        layoutMode = 1
        hideCameraToolbars()
        // Capacity covers every mode, but only the photo item is added.
        val modeItems = ArrayList<CameraModeItem>(CameraMode.values().size)
        cameraModeItems = modeItems
        modeItems.add(CameraModeItem(TextView(context), mode, false))
        getActionsLayout().setToolbarItems(ToolbarItemsProvider.getItems(), this, mStoryObject.creationType)
        updateTimelineUi()
        getEffectsImageTextLayout().visibility = View.GONE
        getActionsLayout().hideRecordOptions()
    }

    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        val view = previewImage ?: return
        view.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
    }

    private fun canCaptureImage(): Boolean {
        // Capture needs an empty scene and an open camera. Otherwise it is logged as an invalid
        // recording status.
        if (!hasSceneContent() && mRenderFragment.isCameraOpen()) {
            // A true result from the duration check blocks the capture.
            if (checkDurationLimit(minDurationMillis, "captureImage")) {
                return false
            }
            if (!mRenderFragment.isCameraOpen()) {
                Analytics.logEvent(
                    "creationEvent", "captureImage", "CamFrag",
                    Analytics.buildParams(Pair.create("error", "camNotWorking")), 4
                )
                return false
            }
            return true
        }
        Analytics.logEvent(
            "creationEvent", "captureImage", "CamFrag",
            Analytics.buildParams(Pair.create("error", "recordingStatusInvalid")), 4
        )
        return false
    }

    private fun resetAudio(removeAudioEntry: Boolean) {
        // The entry is cleared and the story's music meta refreshed only when removeAudioEntry is
        // true.
        if (audioManager.getAudioEntry() != null) {
            if (removeAudioEntry) {
                audioManager.setAudioEntry(null)
                MusicMetaUtils.updateMusicMeta(mStoryObject)
            }
            updateMusicIcon()
            resetPlayback(false)
            stopPlaybackSafely()
            stopAudioAndReset()
        }
        // The visualizer and audio view are always released and hidden, even when no audio entry
        // exists.
        releaseVisualizer()
        hideAudioView()
    }
}
