package com.dorririx.creation.fragments

import android.graphics.drawable.GradientDrawable
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import capture.Camele
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.di.KoinProvider
import com.dorririx.common.extentions.bindView
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.adapters.CameraModeAdapter
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.camera.CameraPreview
import com.dorririx.creation.features.liveStream.LiveStreamHelper
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.fx.CreationFxTabFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.FxRemovalUtil
import com.dorririx.creation.fx.local.NoEffect
import com.dorririx.creation.fx.local.NoFilter
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.layoutmanager.ScrollAwareLinearLayoutManager
import com.dorririx.creation.models.BeautyData
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraZoomListener
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.creation.util.StickerTipHelper
import com.dorririx.creation.util.cameraFragmentHelpers.AudioSceneVisualizerHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraControlsHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.EffectsFilterVisibilityAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.FxCategoryMask
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordingSpeedsView
import com.dorririx.creation.util.cameraFragmentHelpers.beautyLevels.BeautyLevelsView
import com.dorririx.creation.views.BeautyPanelView
import com.dorririx.creation.views.CameraActionsLayoutView
import com.dorririx.creation.views.CreationToolbarController
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.creation.views.StoryProgressView
import com.dorririx.creation.views.TimerSelectorView
import com.dorririx.creation.views.VerticalSeekBar
import com.dorririx.homeImpl.creationKoin.CreationScopeProvider
import com.dorririx.libBaseUi.koin.attachScope
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import gestures.GestureController
import listeners.AudioStateListener
import listeners.CameraStateListener
import listeners.CaptureListener
import listeners.RecordingStateListener
import listeners.TimelineListener
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import picker.PickerResultHandler
import session.SessionTracker
import java.util.Timer
import java.util.TimerTask

/**
 * The fragment itself is the photo capture, record icon, camera mode, click, zoom, toolbar, fx and
 * scope listener, so all of these callbacks arrive here.
 */
class CameraFragment : BaseCameraFragment(), Camele.PhotoCaptureListener, RecordIconListener, CameraModeListener,
    View.OnClickListener, CameraZoomListener, CreationToolbarController, FxActionListener, CameraFragmentCallbacks,
    AndroidScopeComponent {

    /**
     * Volatile makes a write from one thread visible to reads on another thread.
     */
    @Volatile
    private var frameCount = 0
    private var hasPendingCapture = false
    private var cameraModeLayoutManager: ScrollAwareLinearLayoutManager? = null
    private var cameraModeItems: List<CameraModeItem>? = null
    private var previewListener: CameraPreview.PreviewListener? = null
    private var frameListener: RenderManager.FrameListener? = null
    private var recyclerView: RecyclerView? = null
    private var cameraControlsHelper: CameraControlsHelper? = null
    private var rootView: View? = null
    private var recordIconAnimationHelper: RecordIconAnimationHelper? = null
    private var sceneDescription: SceneDescription? = null
    private var flashIcon: ImageView? = null
    private var musicActionsView: View? = null
    private var cameraControls: View? = null
    private var audioPausedHint: TextView? = null
    private var hideEffectItemsFlag = false
    private var audioView: View? = null
    private var previewCallback: Camele.PhotoCaptureListener? = null
    private var gestureController: GestureController? = null
    private var remainingDuration = 0
    private var durationController: RecordingDurationController? = null
    private var currentTabIndex = 0
    private var effectsFilterVisibilityAnimationHelper: EffectsFilterVisibilityAnimationHelper? = null
    private var fxTabFragment: CreationFxTabFragment? = null
    private var timelineStartTime = 0L
    private var trendingPanelFragment: TrendingPanelFragment? = null
    private var lastTimestamp = 0L
    private var beautyLevel = 0
    private var elapsedMs = 0L
    private var selectedFilterId: String? = null
    private var endTimeMs = 0L
    private var isPaused = false
    private var selfieLogger: SelfieLogger? = null
    private var gradientBackground: GradientDrawable? = null
    private var billboardLogger: BillboardLogger? = null
    private var liveStreamHelper: LiveStreamHelper? = null
    private var captureSessionManager: CaptureSessionManager? = null
    private var isRecording = false
    private lateinit var mStoryObject: StoryObject
    private var selectedModePosition = 0
    private lateinit var mTimeline: RAVTimeline
    private var defaultModePosition = 0
    private var cameraMediaItem: StoryObject.CameraMediaItem? = null
    private var previewWidth = 0
    private var isCountdownActive = false
    private var previewHeight = 0
    private var cameraReady = false
    private var screenWidth = 0
    private var screenHeight = 0
    private var playbackPosition = 0L
    private var cameraModeAdapter: CameraModeAdapter? = null
    private var cameraModeScrollListener: RecyclerView.t? = null
    private var isFxEnabledLivePreview = false
    private var autoTimer: Timer? = null
    private var cameraModeTouchListener: CameraModeTouchListener? = null
    private var autoTimerTask: TimerTask? = null
    private var recordIconTouchListener: RecordIconTouchListener? = null
    private var dirty = false
    private var audioSceneVisualizerHelper: AudioSceneVisualizerHelper? = null
    private var flashEnabled = false
    private var allowCaptureVideo = false
    private var recordStartTime = 0L
    private var scaleUpAnimation: ScaleAnimation? = null
    private var recordingDuration = 0L
    private var scaleDownAnimation: ScaleAnimation? = null
    private var beautyLevelsView: BeautyLevelsView? = null
    private var recordingSpeedsView: RecordingSpeedsView? = null
    private var hasCapturedMedia = false
    private var autoFocusRunnable: Runnable? = null
    private var isFrontFacing = false
    private var isChildFragmentShown = false
    private var deepLinkHelper: CreationDeepLinkHelper? = null
    private var beautyDataList: List<BeautyData>? = null
    private var pickerResultHandler: PickerResultHandler? = null

    /**
     * The scope is fetched and attached while the fragment is being constructed, so it exists
     * before any lifecycle callback uses it.
     */
    private val fragmentScope: Scope =
        KoinProvider.koin().get<CreationScopeProvider>().scope.also { attachScope(it) }
    private val crashReporter = ReportingComponentHolder.component.crashReportingManager()
    private val resourceProvider = ResourceProviderComponentHolder.component().resourceProvider()
    private val cameraFeatureRegistry = FeatureRegistriesComponentHolder.component().cameraFeatureRegistry()
    private val effectsFeatureRegistry = FeatureRegistriesComponentHolder.component().effectsFeatureRegistry()
    private val audioFeatureRegistry = FeatureRegistriesComponentHolder.component().audioFeatureRegistry()
    private val liveFeatureRegistry = FeatureRegistriesComponentHolder.component().liveFeatureRegistry()
    private val beautySelectionPanel: BeautyPanelView by bindView(R.id.beauty_selector_panel)
    private val sessionTracker = SessionTracker()
    private var liveSource = "live_button"
    private var storyId = ""
    private val fxRemovalUtil = FxRemovalUtil(this, this)
    private val frontFlash: View by bindView(R.id.frontflash)
    private val focusView: View by bindView(R.id.focus_view)
    private val renderFragmentContainer: ViewGroup by bindView(R.id.renderfragment)
    private val selfieInfoContainer: ViewGroup by bindView(R.id.selfie_info)
    private val fxFragContainer: ViewGroup by bindView(R.id.fx_frag_container)
    private val rlRecordVideo: View by bindView(R.id.rlRecordVideo)
    private val addAudio: ImageTextLayoutView by bindView(R.id.add_audio)
    private val fxIcon: LinearLayout by bindView(R.id.btn_fx)
    private val cameraTopIconsLayout: CameraActionsLayoutView by bindView(R.id.camera_actions_layout)
    private val backButton: IconUnitView by bindView(R.id.btnBack)
    private val seekBar: VerticalSeekBar by bindView(R.id.brightness_seekbar)
    private val audioSelectedViewStub: ViewStub by bindView(R.id.audio_selected_view)
    private val musicActionsViewStub: ViewStub by bindView(R.id.music_actions_view)
    private val recordingSpeedsViewStub: ViewStub by bindView(R.id.recording_levels_view_stub)
    private val recordIconView: ImageView by bindView(R.id.btnRecordVideo)
    private val storyProgressView: StoryProgressView by bindView(R.id.story_progress_view)
    private var cameraMode: CameraMode = CameraMode.DEFAULT_CAMERA_MODE
    private val cameraModeHighlighterView: View by bindView(R.id.camera_mode_highlighter)
    private val cameraModesBg: View by bindView(R.id.camera_modes_bg)
    private val recordingTimeText: TextView by bindView(R.id.recording_time)
    private val timerSelectorPanel: TimerSelectorView by bindView(R.id.timer_setting_panel)
    private val trendingPanelFragmentView: ViewGroup by bindView(R.id.trending_panel_container)
    /**
     * -1 marks these values as not yet set.
     */
    private var audioStartOffset = -1L
    private var waveformScale = -1f
    /**
     * -1 lies outside the valid index range, so it means no capture or segment has been recorded
     * yet.
     */
    private var lastCapturedIndex = -1
    private val audioManager = CreationAudioManager()
    /**
     * The countdown lasts 3000 ms, which is three seconds.
     */
    private var countdownMs = 3000L
    private val countdownRunnable = Runnable { onCountdownTick() }
    private val recordProgressRunnable = Runnable { updateRecordProgress() }
    private var lastSegmentIndex = -1
    private val currentLutName: TextView by bindView(R.id.current_lut_name)
    private var selectedEffect: EffectModel = NoEffect
    private var selectedFilter: FilterModel = NoFilter
    private var selectedBgFx: BgFxModel = BgFxModel.defaultBgModel
    private val stickerTipHelper = StickerTipHelper()
    /**
     * These listener lists are plain mutable lists with no synchronization, so they should be
     * changed from a single thread.
     */
    private val recordingStateListeners: MutableList<RecordingStateListener> = mutableListOf()
    private val captureListeners: MutableList<CaptureListener> = mutableListOf()
    private val audioStateListeners: MutableList<AudioStateListener> = mutableListOf()
    private val timelineListeners: MutableList<TimelineListener> = mutableListOf()
    private val cameraStateListeners: MutableList<CameraStateListener> = mutableListOf()
    private val hideFocusRunnable = Runnable { hideFocusView() }
    private var defaultSpanCount = 12
    private var fxSelectionState = true
    /**
     * Int.MAX_VALUE leaves the number of captures effectively unlimited.
     */
    private var maxCaptures = Int.MAX_VALUE
    private var defaultClickListener: View.OnClickListener = FragmentClickListener(this)

    // Clears the adapter's selection and restores the default position.
    private fun resetModeSelection() {
        val adapter = cameraModeAdapter
        if (adapter != null) {
            cameraModeAdapter?.setSelectedPositions(-1, -1)
            // Failures from the adapter are reported instead of thrown, so the position reset
            // below still runs.
            try {
                cameraModeAdapter?.o()
            } catch (e: Exception) {
                crashReporter.logException(e)
            }
        }
        // This runs even with no adapter, so the stored position always falls back to the default.
        selectedModePosition = defaultModePosition
    }

    private fun showFxTab() {
        // This is null when there is no deep link helper or it holds no selected fx; the tab is
        // still created with a null id.
        val lastFxId = deepLinkHelper?.selectedFxData?.fxId
        val fragment = CreationFxTabFragment.newInstance(
            "pre",
            lastFxId,
            CameraModeMask.fromCameraMode(cameraMode).mask,
            FxCategoryMask.forFxTag(mStoryObject.fxTag)
        )
        // The reference is stored before the transaction is committed, so it can point to a
        // fragment that is not attached yet.
        fxTabFragment = fragment
        // The transaction is added to the back stack under the tab class's simple name, so back
        // navigation can pop the fx tab as one entry.
        childFragmentManager.beginTransaction()
            .p(R.id.fx_frag_container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(CreationFxTabFragment::class.java.simpleName)
            .h()
    }

    // Returns true (after telling the user) when no further capture may be recorded.
    private fun isRecordLimitReached(minDuration: Long, methodName: String): Boolean {
        // The capture count is checked first, so when both limits are hit the user sees only the
        // max-captures message. The test is an exact match, and maxCaptures starts at
        // Int.MAX_VALUE, so it has no practical effect until a smaller limit is assigned.
        if (maxCaptures == mTimeline.captureCount) {
            ToastUtils.showText(
                resourceProvider.getString(R.string.max_captures_exceeded_error, maxCaptures.toString())
            )
            return true
        }
        val controller = durationController
        // Recording is allowed only when both limits pass: the duration controller, if there is
        // one, must still have time, and remainingDuration must be at least minDuration. For
        // example, 2000 remaining against a minDuration of 500 passes, but 400 remaining is
        // refused. remainingDuration starts at 0, so any positive minDuration is refused until it
        // is set.
        if (!(controller != null && !controller.hasRemainingTime()) && remainingDuration >= minDuration) {
            return false
        }
        // Only the duration limit is logged to analytics; the capture-count path returns without
        // an event.
        Analytics.logEvent(
            "creationEvent", methodName, "CamFrag",
            Analytics.toMap(Pair.create("error", "limitExceeded")), 3
        )
        ToastUtils.showTextRes(com.dorririx.common.R.string.story_time_exceed_error_message)
        return true
    }

    private fun resumeAudio(resetProgress: Boolean) {
        // Nothing happens, the paused hint included, unless audio is set on track 1.
        if (audioManager.isAudioSet(1)) {
            audioPausedHint?.visibility = View.INVISIBLE
            // Seeking happens before resume, so playback restarts from the beginning rather than
            // jumping there after it has started.
            if (resetProgress) {
                audioManager.seekToStart(1)
            }
            audioManager.resume(1)
            // The play state is marked as playing only after resume is called, and progress
            // updates and the visualizer are started after that.
            updatePlayState(true)
            startAudioProgressUpdates()
            obtainAudioSceneVisualizerHelper().start()
        }
    }
}
