package com.dorririx.creation.fragments

import analytics.AnalyticsEvents
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import callbacks.AbstractDataCallback
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.ThreadUtils
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.adapters.ItemAdapter
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.audio.MusicMetaUtils
import com.dorririx.creation.camera.CameraPreview
import com.dorririx.creation.features.liveStream.LiveStreamConfig
import com.dorririx.creation.features.liveStream.StreamCameraFragment
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.VibeCameraFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.WaveformHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconAnimationHelper
import com.dorririx.creation.views.CreationToolbarController
import config.CameraConfig
import reporting.CrashReportingManager
import edits.EffectItem
import edits.FilterItem
import edits.StickerItem
import edits.TextItem
import edits.TransitionItem
import events.EventCenter
import featureflags.FeatureFlags
import java.util.UUID
import listeners.ActionListener
import navigation.FragmentStackHelper
import org.koin.android.scope.AndroidScopeComponent
import resource.ResourceProvider

class CameraFragment : BaseCameraFragment(),
    EventCenter.EventListener,
    CameraFragmentActionsListener,
    CameraModeChangeListener,
    View.OnClickListener,
    CameraActionListener,
    CreationToolbarController,
    FxActionListener,
    BillboardFragmentListener, AndroidScopeComponent {

    /**
     * Volatile so a write on one thread is seen by reads on another.
     */
    @Volatile
    private var cameraState = 0
    private var billboardPending = false
    private var cameraModeItems: MutableList<CameraModeItem>? = null
    private var previewCallback: CameraPreview.PhotoCaptureListener? = null
    private var renderer: RenderManager.RenderCallback? = null
    private var recyclerView: RecyclerView? = null
    private var rootView: View? = null
    private var recordIconAnimationHelper: RecordIconAnimationHelper? = null
    private var audioViewContainer: View? = null
    private var musicViewContainer: View? = null
    private var cameraFragmentActionsListener: CameraChildFragment? = null
    private var selfieLogger: SelfieLogger? = null
    private var delayStartListener: LiveStreamConfig? = null
    private lateinit var mRenderFragment: RenderFragment
    private var audioMuted = false
    private lateinit var mStoryObject: StoryObject
    private var lastSegmentIndex = 0
    private lateinit var mTimeline: RAVTimeline
    private var audioTimelineOffset = 0
    private var audioMuteToggleCount = 0
    private var recordingItemCount = 0
    private var isRecording = false
    private var itemScrollPosition = 0
    private var itemAdapter: ItemAdapter? = null
    private var cameraModeTouchListener: CameraModeTouchListener? = null
    private var dirty = false
    private var isPaused = false
    private var hasPendingCapture = false
    private var segmentElapsedMillis = 0L
    private var pulseAnimation: ScaleAnimation? = null
    private var timelineDurationMs = 0L
    private var isChildFragmentShown = false
    internal lateinit var errorLogger: CrashReportingManager
    private lateinit var analyticsTracker: ResourceProvider
    private lateinit var cameraConfig: CameraConfig
    private lateinit var currentFilterId: String
    private lateinit var coHostStreamId: String
    private lateinit var cameraMode: CameraMode
    private var segmentDurationMs = 0L
    private var millisPerWaveformItem = 0f
    private lateinit var projectManager: CreationAudioManager
    private var captureState = 0
    private lateinit var effectModel: EffectModel
    private lateinit var filterModel: FilterModel
    private lateinit var effectStack: MutableList<EffectItem>
    private lateinit var prioritizedEffects: MutableList<TextItem>
    private lateinit var filterStack: MutableList<StickerItem>
    private lateinit var filterCollection: MutableList<TransitionItem>
    private lateinit var filterList: MutableList<FilterItem>
    private lateinit var deferredAction: Runnable

    private fun refreshWaveformItems(forceUpdate: Boolean) {
        val adapter = itemAdapter
        if (adapter != null && adapter.isEnabled) {
            // A zero item width would make the segment division at 142 meaningless, so nothing is
            // drawn until it is set.
            if (millisPerWaveformItem == 0f) return
            val snapshot = recyclerView
            if (snapshot?.isComputingLayout == true) return
            // A -1 offset or toggle count, or no recording items, means there is no usable
            // waveform state, so the waveform is reset instead of extended.
            if (audioTimelineOffset == -1 || audioMuteToggleCount == -1 || recordingItemCount <= 0) {
                resetWaveform(false)
                return
            }
            // Items are only added while the list is idle, so a user scroll is not fought by
            // inserts.
            if (recyclerView?.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            // After a mute the drawing restarts from the audio timeline offset rather than from
            // where it last stopped.
            if (audioMuted) {
                audioMuted = false
                lastSegmentIndex = audioTimelineOffset
            }
            val itemPosition = lastSegmentIndex
            // An index already past the item count has nothing left to fill.
            if (itemPosition > recordingItemCount) return
            // One scene reads player 1 and two or more read player 2, so both the readiness check
            // and the position come from the same player.
            if (sceneCount < 2 && !projectManager.arePlayersReady(1)) return
            if (sceneCount >= 2 && !projectManager.arePlayersReady(2)) return
            val position = if (sceneCount < 2) {
                projectManager.getCurrentPosition(1)
            } else {
                projectManager.getCurrentPosition(2)
            }
            // Integer division of playback position by item width gives the segment under the
            // playhead. At 1500 ms with 250 ms per item this is 6; with lastSegmentIndex at 4, two
            // items are inserted and the index moves to 6.
            val currentSegment = (position / millisPerWaveformItem).toInt()
            val startSegment = lastSegmentIndex
            val itemInserted = currentSegment - startSegment
            // A forced update redraws from lastSegmentIndex across all recording items but does
            // not advance the index.
            if (forceUpdate) {
                itemAdapter?.updateItems(startSegment, currentSegment)
                // Notifying the adapter while a layout is being computed throws.
                if (recyclerView?.isComputingLayout == true) return
                try {
                    itemAdapter?.t(lastSegmentIndex, recordingItemCount)
                } catch (e: Exception) {
                    errorLogger.report(e)
                }
            } else if (itemInserted > 0) {
                itemAdapter?.updateItems(startSegment, startSegment + itemInserted)
                // Returning here skips the index advance, so the same range is retried on the next
                // call.
                if (recyclerView?.isComputingLayout == true) return
                try {
                    itemAdapter?.t(lastSegmentIndex, itemInserted)
                } catch (e: Exception) {
                    errorLogger.report(e)
                }
                lastSegmentIndex += itemInserted
            }
        }
    }

    private fun updateRecordIconState() {
        if (isRecordingInProgress()) {
            recordIconAnimationHelper?.setState(4)
        } else {
            recordIconAnimationHelper?.setState(2)
        }
    }

    private fun hasRecordedClips(): Boolean {
        val listener = cameraFragmentActionsListener
        return if (listener != null) {
            listener.hasRecording()
        } else {
            val timeline = mTimeline
            // Without a child fragment there must be at least one clip and a total duration of at
            // least one segment. A single clip shorter than segmentDurationMs does not count.
            timeline.mediaItemCount > 0 && timeline.totalDuration >= segmentDurationMs
        }
    }

    private fun hideAudioView() {
        audioViewContainer?.let {
            it.visibility = View.GONE
            AnalyticsEvents.logEvent("AudioViewClose")
        }
        hideMusicActions()
    }

    private fun onPreviewImageClicked() {
        AnalyticsEvents.logEvent("PreviewImageClick")
        if (tryPublish(false)) {
            storyInfo.previewed = true
        }
    }

    private fun updateRecordIconFromMode() {
        recordIconAnimationHelper?.setState(currentCameraMode().iconState)
    }

    private fun updateBrightnessControl() {
        if (!mRenderFragment.isBrightnessSupported()) {
            actionsLayout.hideAction("brightness")
        }
    }

    private fun openAddMusicPanel() {
        // A detached fragment has no activity, so the panel is not opened and requireActivity
        // below cannot throw.
        activity?.let { _ ->
            stopRecordingUi()
            val fragment = AddMusicFragment.newInstance()
            fragment.setOnAudioSelectedListener { entry ->
                applyAudioEntry(entry)
            }
            setFlashState(false, false)
            FragmentUtils.openFragment(requireActivity(), fragment, true, 0, "MusicFragment")
            resetPlayback(true)
            stopPlaybackSafely()
        }
    }

    private fun clearTimelineBuffers() {
        effectStack.clear()
        prioritizedEffects.clear()
        filterStack.clear()
        filterCollection.clear()
        filterList.clear()
        // Elapsed and total durations are zeroed along with the lists, so the next recording
        // starts from an empty timeline.
        segmentElapsedMillis = 0L
        timelineDurationMs = 0L
    }

    private fun hideSeekBar() {
        speedSeekBar.visibility = View.GONE
    }

    private fun applyMusicSelection(audio: AudioEntry?) {
        // The manager receives audio?.deepCopy() instead of the caller's instance. A null entry
        // passes null.
        projectManager.setAudioEntry(audio?.deepCopy())
        // Removing the music panel and redrawing the waveform run on the UI thread, and only if
        // the fragment is still active and resumed. The music tag is added either way.
        ThreadUtils.runOnUiThread {
            if (isActiveAndResumed) {
                FragmentStackHelper.removeFragment("MusicFragment", activity)
                setupWaveform(true)
            }
        }
        MusicMetaUtils.addMusicTag(mStoryObject, audio)
    }

    private fun setEffectModel(sceneName: EffectModel) {
        effectModel = sceneName
    }

    private fun setFilterModel(sceneName: FilterModel) {
        filterModel = sceneName
    }

    private fun resetRecording() {
        val listener = cameraFragmentActionsListener
        // A child fragment owns its own recording. Otherwise the timeline clips are removed
        // directly.
        if (listener != null) listener.clearRecording() else removeAllTimelineClips()
    }

    private fun refreshPreviewIfReady() {
        // Brightness, flash hint and flip need a live camera preview, so they are skipped until
        // one exists.
        if (mRenderFragment.getCameraPreview() == null) return
        updateBrightnessControl()
        showFlashHint()
        flipCamera()
    }

    private fun removeAllTimelineClips() {
        // The count is read once because each removal shrinks the timeline. Removing index 0 that
        // many times empties it.
        val count = mTimeline.mediaItemCount
        repeat(count) {
            mTimeline.removeMediaItem(0)
        }
    }

    private fun hideCameraToolbars() {
        val liveModeToolbar = rootView?.findViewById<Group>(R.id.live_mode_toolbar)
        val selfieModeToolbar = rootView?.findViewById<Group>(R.id.selfie_mode_toolbar)
        val defaultModeToolbar = rootView?.findViewById<Group>(R.id.camera_modes_toolbar)
        defaultModeToolbar?.visibility = View.INVISIBLE
        liveModeToolbar?.visibility = View.INVISIBLE
        selfieModeToolbar?.visibility = View.INVISIBLE
        cameraModeItems = null
    }

    private fun createModeFragment(): Boolean {
        when (mStoryObject.storyType) {
            1 -> cameraFragmentActionsListener = StoryModeFragment()
            2 -> cameraFragmentActionsListener = ReactFeatureFragment()
            3 -> {
                // Each call makes a new stream id, so recreating the child gives a new co-host id.
                coHostStreamId = UUID.randomUUID().toString()
                val model = arguments?.getParcelable<StreamInitModel>("arg_stream_init_co_host")
                cameraFragmentActionsListener =
                    if (FeatureFlags.isVibeCameraEnabled(
                            FeatureRegistriesComponentHolder.getComponent().liveFeatureRegistry()
                        )
                    ) {
                        VibeCameraFragment.newInstance(currentFilterId, coHostStreamId, model)
                    } else {
                        StreamCameraFragment.newInstance(currentFilterId, coHostStreamId, model)
                    }
            }

            5 -> cameraFragmentActionsListener = BillBoardFragment()
        }
        // Story type 4 and unlisted types create no child here, so no child is attached unless a
        // listener already exists.
        return if (cameraFragmentActionsListener != null) {
            attachChildFragment()
            true
        } else {
            false
        }
    }

    private fun applyModeVisibility() {
        when (mStoryObject.storyType) {
            1 -> {
                progressView.visibility = View.GONE
                hideCameraToolbars()
                hideEffectsPanel(false)
                effectsImageTextLayout.visibility = View.GONE
                recordingContainer.visibility = View.GONE
                setVisibleOrInvisible(recordingControls, false)
            }

            2 -> {
                hideCameraToolbars()
                hideEffectsPanel(false)
                effectsImageTextLayout.visibility = View.GONE
                recordingContainer.visibility = View.GONE
                setVisibleOrInvisible(recordingControls, false)
            }

            3 -> {
                hideEffectsPanel(false)
                effectsImageTextLayout.visibility = View.GONE
                recordingContainer.visibility = View.GONE
                setVisibleOrInvisible(recordingControls, false)
            }

            4 -> setupCameraModes()
            5 -> setupPhotoMode()
            else -> {
                setVisibleOrInvisible(effectsImageTextLayout, isFeatureEnabled())
                setVisibleOrInvisible(progressView, true)
                setVisibleOrInvisible(recordingControls, true)
            }
        }
        // Type 3 hides progress after the switch, overriding anything a branch set.
        if (mStoryObject.storyType == 3) {
            setVisibleOrInvisible(progressView, false)
        }
        // Selfie mode hides effects and recording controls for every story type, after the
        // per-type settings.
        if (cameraMode == CameraMode.MODE_SELFIE) {
            setVisibleOrInvisible(effectsImageTextLayout, false)
            setVisibleOrInvisible(recordingControls, false)
            setFilterControlsEnabled(false)
        }
        // A child fragment shown earlier keeps its container visible, whatever the mode just hid.
        if (isChildFragmentShown) {
            rootView?.findViewById<ViewGroup>(R.id.child_frag_container)?.visibility = View.VISIBLE
        }
    }

    private fun resetToDefaultMode() {
        val listener = cameraModeTouchListener
        if (listener != null) {
            cameraMode = CameraMode.DEFAULT_CAMERA_MODE
            listener.selectCameraMode(cameraMode)
        } else {
            recordButtonView.visibility = View.GONE
            // The fragment manager is only touched while the activity is not finishing.
            if (activity?.isFinishing?.not() == true) {
                activity?.supportFragmentManager?.f1()
            }
            isPaused = false
        }
    }

    private fun hideMusicActions() {
        musicViewContainer?.let {
            it.visibility = View.GONE
            AnalyticsEvents.logEvent("MusicActionsClose")
        }
    }

    private fun openDraftPanel() {
        // isPaused is set once the panel opens, so a second call does nothing until it is cleared.
        if (isPaused || !isActiveAndResumed) return
        val fragment = DraftPanelFragment()
        val parentFragmentContainer = rootView
        parentFragmentContainer?.let {
            val bottom = it.bottom
            val bundle = Bundle()
            // The panel gets the distance from the root's bottom edge to the record button's top.
            // For example, a bottom of 1920 and a top of 1700 give 220.
            bundle.putInt("bottomMargin", bottom - recordButtonView.top)
            fragment.arguments = bundle
            fragment.setDismissCallback(object : AbstractDataCallback() {
                override fun onResult(vararg data: Any?) {
                    onRecordFinished()
                }
            })
            fragment.setDraftActionListener(object : ActionListener {
                override fun onError(vararg data: Any?) = Unit
                override fun onSuccess(vararg data: Any?) {
                    // The story is expected at index 1. Any other payload is ignored.
                    val storyObject = data[1] as? StoryObject ?: return
                    val waveformHelper = WaveformHelper()
                    val resourcesLoadCallback = ResourcesLoadCallback(
                        getProfileLiveWidget(),
                        this@CameraFragment,
                        storyObject
                    )
                    waveformHelper.prepareTimeline(storyObject.mTimeLine, resourcesLoadCallback)
                }
            })
            FragmentUtils.addFragment(requireActivity(), R.id.foreground, fragment, true, 2)
            isPaused = true
        }
    }
}
