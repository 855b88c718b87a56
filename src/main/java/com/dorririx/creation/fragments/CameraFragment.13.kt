package com.dorririx.creation.fragments

import analytics.AnalyticsHelper
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import logging.AppLog
import camerautils.CameraUtils
import com.dorririx.common.extentions.ViewProperty
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.common.utils.FileUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.datatracker.DataTracker
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.features.liveStream.BillboardCreationArgs
import com.dorririx.creation.features.liveStream.SelfieCreationArgs
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.StreamState
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.frameprocessors.FrameProcessor
import com.dorririx.creation.fx.CreationFxTabFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.models.BeautyData
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.creation.util.CreationInteractionListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraControls
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordingSpeedsView
import com.dorririx.creation.util.cameraFragmentHelpers.beautyLevels.BeautyLevelsView
import com.dorririx.creation.views.CreationToolbarController
import dependencies.CreationDependencies
import events.EventCenter
import events.EventIds
import eventlog.AnalyticsEvents
import listeners.CameraEventListener
import org.koin.android.scope.AndroidScopeComponent
import session.SessionHandler
import trackingdata.EffectData
import java.io.File

class CameraFragment :
    BaseCameraFragment(),
    EventCenter.EventListener,
    CameraFragmentActionsListener,
    CameraModeChangeListener,
    View.OnClickListener,
    CameraActionListener,
    CreationToolbarController,
    FxActionListener,
    BillboardFragmentListener,
    AndroidScopeComponent {

    private var cameraModeItems: MutableList<CameraModeItem>? = null
    private var renderListener: RenderManager.RenderListener? = null
    private var recyclerView: RecyclerView? = null
    private var cameraControls: CameraControls? = null
    private var rootView: View? = null
    private var sceneDescription: SceneDescription? = null
    private var previewImage: ImageView? = null
    private var crossView: View? = null
    private var audioView: View? = null
    private var counterText: TextView? = null
    private var showLongPressTip = false
    private var musicActionsView: View? = null
    private var eventListener: EventCenter.EventListener? = null
    private var effectData: EffectData? = null
    private var frameCount = 0
    private var actionListener: BaseCameraFragment2? = null
    private var fxTabFragment: CreationFxTabFragment? = null
    private var trendingFragment: TrendingPanelFragment? = null
    private var recordingDuration = 0
    private var storyId: String? = null
    private var flashEnabled = false
    private var selfieLogger: SelfieLogger? = null
    private var billboardLogger: BillboardLogger? = null
    private lateinit var mRenderFragment: RenderFragment
    private lateinit var mStoryObject: StoryObject
    private lateinit var mTimeline: RAVTimeline
    private lateinit var eventLogger: StoryObject.CameraMediaItem
    private var hasCapturedMedia = false
    private var isReady = false
    private var isFrontFacing = false
    private var modeTouchListener: CameraModeTouchListener? = null
    private var dirty = false
    private var isPaused = false
    private var sceneReady = false
    private var startTime: Long = 0
    private var beautyLevelsView: BeautyLevelsView? = null
    private var recordingSpeedsView: RecordingSpeedsView? = null
    private var hasPendingCapture = false
    private var deepLinkHelper: CreationDeepLinkHelper? = null
    private var beautyDataList: MutableList<BeautyData>? = null
    private var sessionHandler: SessionHandler? = null
    private val analyticsHelper: AnalyticsHelper
    private val dependencies: CreationDependencies
    private var cameraMode: CameraMode
    private var maxDurationMillis: Long = 0
    private var captureCount = 0
    private val audioManager: CreationAudioManager
    private var redoRecordingDuration: Long = 0
    private val uiRunnable: Runnable
    private var captureState = 0
    private val viewProperty: ViewProperty
    private var filterModel: FilterModel
    private var bgFxModel: BgFxModel
    private val cameraEventListeners: List<CameraEventListener>
    private var allowCaptureVideo = false
    private var layoutMode = 0

    override fun startRecording() {
        // When capture is not allowed the method returns before touching any state, so
        // captureState and hasPendingCapture keep their previous values.
        if (!canCapture()) {
            return
        }
        // A new capture clears any capture left pending by onStop, then marks captureState as 1.
        hasPendingCapture = false
        captureState = 1
        AppLog.debug(
            TAG, AppLog.param(
                "recordingStatus",
                sceneCount
            ), AppLog.param("method", "startRecording")
        )
        // The progress view's temporary id becomes the id of this capture, so the progress view
        // and captureCount refer to the same segment.
        captureCount = progressView.tempId
        progressView.currentId = captureCount
        // The camera preview view is forced visible only when audio is enabled and flash is on
        // together.
        if (mRenderFragment.hasAudioEnabled() && flashEnabled) {
            cameraPreviewView.setVisibility(View.VISIBLE)
        }
        mRenderFragment.setStoryId(storyId)
        // Audio mode is on when an audio entry is set or the recording speed is normal
        var enableAudioMode = if (audioManager.audioEntry == null) {
            mRenderFragment.getRecordingSpeed() == 1.0f
        } else {
            true
        }
        // The audio-mode flag value is 17, which is the base flag 1 plus bit 16.
        val recordFlags = if (enableAudioMode) 17 else 1
        mRenderFragment.startCapture(
            null, recordFlags, 3, renderListener,
            0L, frameCount
        )
    }

    /**
     * Cleanup runs only for an active, editable story with no recorded content and zero media
     * items. The story directory is deleted only when clearTimeline returns a non-empty id.
     */
    fun discardEmptyTimeline() {
            if (!isActive) return;
            if (!isStoryEditable) return
            hideOverlaysExcept(null, false)
            actionsLayout.updateState(hasRecordedContent, cameraMode)
            if ((!hasRecordedContent)) {
                if (mTimeline.getMediaItemCount() == 0) {
                    mTimeline.resetTimeline()
                    // This local storyId shadows the field of the same name and holds the id
                    // returned by clearTimeline.
                    val storyId = mTimeline.clearTimeline()
                    if (!TextUtils.isEmpty(storyId)) {
                        val root = FileUtils.getDirectory(7)
                        val file = File(root, storyId)
                        file.deleteRecursively()
                    }
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posting to the root view defers setup until the view's message queue runs, with the
        // saved state captured in the lambda.
        rootView?.post { onRootViewReady(savedInstanceState) }
    }

    /**
     * Returning false means a layer handled the back press. The checks run from the innermost UI
     * layer outward. True is returned only after every layer declines and the exit event has been
     * logged.
     */
    override fun onBackPressed(): Boolean {
        if ((recordingContainer.visibility == View.VISIBLE) &&
            CameraUtils.isBackEnabled(analyticsHelper)
        ) {
            hideEffectsPanel(true)
            return false
        }
        // Story type 4 flushes the selfie logger but does not end the back-press chain.
        if (mStoryObject.storyType == 4) {
            selfieLogger?.flush()
        }
        if (hideOverlaysExcept(null, false)) {
            return false
        }
        if ((musicActionsView != null) && (musicActionsView!!.visibility == View.VISIBLE)) {
            hideMusicActions()
            return false
        }
        val topChildFragment = getTopChildFragment()
        if (topChildFragment != null) {
            // A child fragment that returns false consumes the press and stops the remaining
            // checks.
            if (!(topChildFragment.onBackPressed())) {
                return false
            }
        }
        if (actionListener != null) {
            val onBackPressed = actionListener!!.onBackPressed()
            if (!onBackPressed) return false
        }
        if (actionDispatcher != null) {
            // The drafts dialog is shown only when the timeline has media and the mode is not
            // live. Otherwise action 1 is dispatched with the video items. Both paths skip the
            // exit analytics.
            if ((mTimeline.mediaItemCount > 0) && (cameraMode != CameraMode.MODE_LIVE)) {
                showSaveDraftsDialog()
            } else {
                actionDispatcher?.dispatch(
                    1,
                    mTimeline.videoItems
                )
            }
            return false
        }
        val params = ArrayMap<String, String?>()
        params["storyid"] = storyId
        Analytics.trackEvent(
            "creationExit",
            "onBackPressed",
            "CamFrag",
            params,
            View.NO_ID
        )
        return true
    }

    override fun onClick(view: View) {
        val id = view.id
        // Every click closes open overlays before the clicked action runs.
        hideOverlaysExcept(null, false)
        if (id == R.id.btn_fx) {
            toggleCameraPanel(false)
        } else if (id == R.id.btnBack) {
            handleBackButton()
        } else if (id == R.id.add_audio) {
            onMusicClick()
       } else if (id == R.id.cross) {
            if (crossView != null) crossView!!.visibility = View.GONE
        }
    }

    override fun onCreate(bundle: Bundle?) {
        fragmentName = "CameraFragment"
        super.onCreate(bundle)
        // The cast throws ClassCastException if the host activity does not implement
        // CreationInteractionListener. The story object, timeline and logger all come from that
        // activity.
        val interactionListener = requireActivity() as CreationInteractionListener
        mStoryObject = interactionListener.storyObject
        mTimeline = interactionListener.timeline
        eventLogger = mStoryObject.eventLogger

        selfieLogger = SelfieLogger()
        billboardLogger = BillboardLogger()

        deepLinkHelper = CreationDeepLinkHelper(requireActivity())
        // Without arguments every field below keeps its default: zero, false or null.
        if (arguments != null) {
            showLongPressTip = arguments!!.getBoolean("show_fog_tip")
            layoutMode = arguments!!.getInt("arg_numCapturesAllowed_key")
            allowCaptureVideo = arguments!!.getBoolean("arg_allowCaptureVideo_key")
            // newInstance writes maxCaptureDuration under both duration keys. For example, passing
            // 15000 starts frameCount and recordingDuration at 15000 each.
            frameCount = arguments!!.getInt("arg_remainingStoryDuration_key")
            recordingDuration = arguments!!.getInt("arg_totalStoryDuration_key")
            storyId = arguments!!.getString("arg_story_id", null)
            maxDurationMillis = arguments!!.getLong("arg_minMediaItemDuration_key")
            val trackingData = arguments!!.getString("arg_tracking_data_json")
            val deepLink = arguments!!.getString("arg_deeplink", null)
            if (!TextUtils.isEmpty(trackingData)) {
                effectData = DataTracker.getInstance().fromJson(
                    trackingData, EffectData::class.java
                )
            }
            if (!TextUtils.isEmpty(deepLink)) {
                // The isEmpty check above guarantees deepLink is non-null here.
                setDeeplinkUrl(deepLink!!)
            }
            parseDuetParams()
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View? {
        // The inflated view is reused while it is still held. onDestroyView nulls it, so the next
        // onCreateView inflates a fresh view.
        if (rootView != null) return rootView;
        rootView = layoutInflater.inflate(R.layout.fragment_camera, viewGroup, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        audioManager.setAudioEntry(null)
        recyclerView?.v()
        actionListener = null
        fxTabFragment = null
        trendingFragment = null
        clearRenderState()
        val params = ArrayMap<String, String?>()
        params["storyid"] = storyId
        Analytics.trackEvent("creationExit", "onDestroy", "CamFrag", params, View.NO_ID)
        EventCenter.getInstance().unregister(this, EventIds.CREATION_EVENT)
    }

    override fun onDestroyView() {
        rootView = null
        recordingSpeedsView = null
        beautyLevelsView = null
        audioView = null
        musicActionsView = null
        modeTouchListener = null
        recordingContainer.visibility = View.GONE
        deepLinkHelper?.setFxData(null)
        super.onDestroyView()
    }

    override fun onPause() {
        // Flash is switched off before pausing. The scene description is copied here so that
        // onSaveInstanceState can parcel it.
        setFlashState(false, false)
        resetPlayback(audioManager.isPlaying(1))
        sceneDescription = mRenderFragment.sceneDescription
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hasPendingCapture = false
        // Captured media is recomputed on every resume: at least one scene counts as captured.
        hasCapturedMedia = sceneCount >= 1
        setCameraUiEnabled(true)
        syncSpeedFromView()
        // dirty is true only while a media-picker fragment is attached under the "GalleryFragment"
        // tag.
        dirty = findFragmentByTag("GalleryFragment") is BaseMediaPickerFragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("scene_desc", sceneDescription)
        // The mode is stored as an enum ordinal and read back with values()[mode]. Reordering
        // CameraMode changes what a saved state restores to, and an out-of-range value throws.
        outState.putInt("camera_mode", cameraMode.ordinal)
    }

    override fun onStart() {
        super.onStart()
        getStoryInfo().keepAlive = true
        EventCenter.getInstance().register(this, EventIds.FOREGROUND_EVENT)
    }

    override fun onStop() {
        super.onStop()
        // The preview is paused only for the front-facing camera.
        if (isFrontFacing) mRenderFragment.pausePreview()
        // An in-progress recording is noted while the renderer is still held, before
        // releaseRenderer and stopRecordingUi run.
        if (isRecordingInProgress()) hasPendingCapture = true
        releaseRenderer(true)
        stopRecordingUi()
        EventCenter.getInstance().unregister(this, EventIds.FOREGROUND_EVENT)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupStoryView(view)
        setupCamera()
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        if (bundle == null) return
        // When no mode was saved, the default camera mode's ordinal is used.
        val mode = bundle.getInt("camera_mode", CameraMode.DEFAULT_CAMERA_MODE.ordinal)
        // Draft mode restores as paused. File-upload and album modes restore as dirty.
        isPaused = mode == CameraMode.MODE_DRAFT.ordinal
        dirty = mode == CameraMode.MODE_FILE_UPLOAD.ordinal ||
                (mode == CameraMode.MODE_ALBUM.ordinal)
        cameraMode = CameraMode.values()[mode]
    }

    override fun dispatchTouch(motionEvent: MotionEvent) {
        hideOverlaysExcept(null, false)
        cameraControls?.handleTouch(
            motionEvent.actionMasked, motionEvent.x, motionEvent.y,
            mRenderFragment.getPreviewState()
        )
    }

    override fun onModeSelected(position: Int) {
        // A null item list makes this a no-op. A position outside the list throws
        // IndexOutOfBoundsException.
        val cameraModeItem = cameraModeItems?.get(position)
        cameraModeItem?.let { selectCameraMode(it) }
    }

    override fun onFxSelected(fxActionData: BaseFxDescription) {
        applyFxDescription(fxActionData)
    }

    fun getFrameProcessor(): FrameProcessor? {
        return null
    }

    override fun onIconAction(iconId: String, cameraActionIcon: Boolean) {
        hideOverlaysExcept(iconId, cameraActionIcon)
        when (iconId) {
            "beauty" -> togglePrettyPanel()
            "stabilisation" -> toggleStabilisation()
            "delete" -> showDeleteLastRecordingDialog()
            "flip" -> flipCamera()
            "next" -> onPreviewImageClicked()
            "flash" -> onFlashClicked()
            "speed" -> toggleRecordingSpeed()
            "timer" -> toggleTimer()
            "brightness" -> {
                AnalyticsEvents.track("BrightnessClicked")
                toggleEffectsPanel()
            }
            "trending" -> toggleTrendingHashtags()
            else -> actionListener?.onIconClicked(iconId)
        }

    }

    override fun onIconTapped(iconId: String) {
        if (iconId == "fx") {
            toggleCameraPanel(true)
        }
    }

    override fun getMaxDuration(): Long {
        // The default duration is a fixed 3000 ms. Otherwise the redo recording duration applies.
        return if (shouldUseDefaultDuration()) 3000L else redoRecordingDuration
    }

    override fun onStreamStateChanged(state: StreamState) {
        if (state == StreamState.Started) {
            hideCameraToolbars()
            actionsLayout.showStreamControls()
        } else if (state == StreamState.Stopped) {
            actionsLayout.hideStreamControls()
        }
    }

    override fun showModeViews() {
        // With no mode items, the placeholder view is left unchanged too.
        if ((cameraModeItems == null)) return
        for (item in cameraModeItems!!) {
            item.labelView.visibility = View.VISIBLE
            item.labelView.isEnabled = true
        }
        placeholderView.visibility = View.VISIBLE
    }

    override fun onScaleDown(scaleDown: Boolean) {
        scaleCameraPreview(scaleDown)
    }

    override fun onOverlayVisibilityChanged(visible: Boolean) {
        setBeautyPanelVisible(visible)
    }

    override fun onDataReceived(data: Any?) {
    }

    companion object {
        private val TAG = CameraFragment::class.java.simpleName

        /**
         * Returns 2 once the timestamp reaches the duration and 0 before it. For example, (3000,
         * 3000) gives 2 and (2999, 3000) gives 0.
         */
        fun computeTimerValue(timestampMs: Long, terminateDuration: Int): Int =
            if (timestampMs >= terminateDuration) 2 else 0

        fun setEnabledWithAlpha(view: View, enable: Boolean) {
            view.isEnabled = enable
            // Disabled views stay drawn at 70% opacity instead of being hidden.
            view.alpha = if (enable) 1.0f else 0.7f
        }

        fun setVisibleOrInvisible(view: View?, enable: Boolean) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            view?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        }

        fun newInstance(
            onRestart: Boolean, allowVideo: Boolean, showGalleryIcon: Boolean,
            maxCaptureDuration: Int, imageDuration: Long, storyId: String?,
            trackingDataV2JsonString: String?,
            creationEffectFilterQueryParameterString: String?, showFogTip: Boolean,
            streamInitModel: StreamInitModel?,
            billboardCreationArgs: BillboardCreationArgs?, selfieCreationArgs: SelfieCreationArgs?
        ): CameraFragment {
            val fragment = CameraFragment()
            val args = Bundle().apply {
                putBoolean("arg_allowCaptureVideo_key", allowVideo)
                // The capture count is fixed at Int.MAX_VALUE and is read back into layoutMode in
                // onCreate.
                putInt("arg_numCapturesAllowed_key", Int.MAX_VALUE)
                putInt("arg_remainingStoryDuration_key", maxCaptureDuration)
                putInt("arg_totalStoryDuration_key", maxCaptureDuration)
                putLong("arg_minMediaItemDuration_key", imageDuration)
                putString("arg_story_id", storyId)
                putString("arg_tracking_data_json", trackingDataV2JsonString)
                putString("arg_deeplink", creationEffectFilterQueryParameterString)
                putBoolean("show_fog_tip", showFogTip)
                putParcelable("arg_stream_init_co_host", streamInitModel)
                putParcelable("arg_billboard", billboardCreationArgs)
                putParcelable("arg_selfie", selfieCreationArgs)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
