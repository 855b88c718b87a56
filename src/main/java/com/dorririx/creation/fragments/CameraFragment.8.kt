package com.dorririx.creation.fragments

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.state.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import event.EventData
import com.dorririx.common.extentions.ViewProperty
import com.dorririx.common.extentions.disableReverseDrawingOrder
import com.dorririx.common.utils.safeCommit
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.Analytics
import com.dorririx.creation.R
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.features.liveStream.LiveStreamConfig
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.local.DefaultEffect
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.layoutmanager.ScrollAwareLinearLayoutManager
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.creation.util.cameraFragmentHelpers.AudioSceneVisualizerHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.EffectsFilterVisibilityAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.FilterControlsHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import com.dorririx.creation.views.CameraActionsLayoutView
import com.dorririx.creation.views.CreationToolbarController
import com.dorririx.creation.views.ImageTextLayoutView
import resource.ResourceProvider
import ih.ClickLogger
import li.EffectItem
import ll.ActionListener
import ng.AgoraNetworkClient
import events.EventCenter
import events.EventIds
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.scope.AndroidScopeComponent
import pj.CameraActionsRegistry
import pj.DeepLinkData
import logging.AppLog
import tg.AbstractDataCallback

class CameraFragment : BaseCameraFragment(),
    EventCenter.Listener,
    CameraFragmentActionsListener,
    CameraModeChangeListener, View.OnClickListener,
    CameraActionListener, CreationToolbarController, FxActionListener, BillboardFragmentListener,
    AndroidScopeComponent {

    private var audioWaveLayoutManager: ScrollAwareLinearLayoutManager? = null
    private var cameraModeItems: List<CameraModeItem>? = null
    private var audioWaveRecyclerView: RecyclerView? = null
    private var cameraControls: FilterControlsHelper? = null
    private var recordIconHelper: RecordIconAnimationHelper? = null
    private var sceneDescription: SceneDescription? = null
    private var mPlayButton: ImageView? = null
    private var audioWaveView: View? = null
    private var mCurrentSeekTime: TextView? = null
    private var captureCount: Int = 0
    private var actionListener: CameraFragmentCallback? = null
    private var effectsFilterAnimator: EffectsFilterVisibilityAnimationHelper? = null
    private var ltPauseTime: Long = 0
    private var ltResumeTime: Long = 0
    private var lastSegmentStartTime: Long = 0
    private var lastSegmentEndTime: Long = 0
    private var gradientBackground: GradientDrawable? = null
    private var liveStreamConfig: LiveStreamConfig? = null
    private lateinit var mRenderFragment: RenderFragment
    private lateinit var mStoryObject: StoryObject
    private var controlsHidden = false
    private var timerSeconds: Int = 0
    private var modeTouchListener: CameraModeTouchListener? = null
    private var capturingEventButton: RecordIconTouchListener? = null
    private var dirty = false
    private var visualizerHelper: AudioSceneVisualizerHelper? = null
    private var isPaused = false
    private var isAudioLoaded = false
    private var startTimestamp: Long = 0
    private var hasResumed = false
    private var deepLinkHelper: CreationDeepLinkHelper? = null
    private var cameraController: DeepLinkData? = null
    private val analyticsTracker: ResourceProvider
    private val featureRegistryC: AgoraNetworkClient
    private val appConfig: AppConfig
    private var currentFilterId: String
    private var coHostStreamId: String
    private val effectsImageTextLayout: ImageTextLayoutView by ViewProperty(R.id.effectsLayout)
    private val audioWaveViewStub: ViewStub by ViewProperty(R.id.audioWaveStub)
    private var cameraMode: CameraMode
    private val audioManager: CreationAudioManager
    private var enableCapture: Int = 0
    private var filterModel: FilterModel
    private val effectItems: List<EffectItem>
    private var allowCaptureVideo: Boolean = false
    private var layoutMode: Int = 0

    // reads the story type, camera mode and duet source info from the story's creation params
    private fun parseDuetParams() {
        val storyInfo = mStoryObject.creationConfig
        if (!storyInfo.isNullOrEmpty()) {
            try {
                val info = JSONObject(storyInfo)
                mStoryObject.storyType = info.optInt("str_type", 0)
                // The camera_mode value is used as an ordinal index into CameraMode.values(). When
                // the key is absent, it falls back to the ordinal of DEFAULT_CAMERA_MODE.
                cameraMode = CameraMode.values()[info.optInt("camera_mode", CameraMode.DEFAULT_CAMERA_MODE.ordinal)]

                if (cameraMode == CameraMode.MODE_LIVE) {
                    // Live mode marks the current filter id as "deeplink".
                    currentFilterId = "deeplink"
                }

                // Duet fields are read only when dvu_high_res is present and non-empty. Because of
                // this check, the optString call with a null fallback below always finds a value,
                // so the !! on videoPath holds.
                if (info.optString("dvu_high_res", "") != "") {
                    val videoPath = info.optString("dvu_high_res", null)
                    val storyId = info.optString("curr_src_story_id", null)
                    val orgUserId = info.optString("org_user_id", null)

                    val params: MutableMap<String, String> = HashMap()
                    params["orig_vid_file_path"] = videoPath!!
                    Analytics.logEvent("duet", "creation_open", fragmentName
                            ?: "", params, -1)

                    mStoryObject.duetInfo?.setHighResVideoPath(videoPath)
                    mStoryObject.duetInfo?.setCurrentSourceStoryId(storyId)
                    mStoryObject.duetInfo?.setOriginalUserId(orgUserId)

                    // getJSONObject throws JSONException if duet_src_info is not an object. That
                    // jumps to the catch, but the duet fields already set above are kept.
                    if (info.has("duet_src_info")) {
                        val dvuSrcInfo = info.getJSONObject("duet_src_info")
                        val rootStoryId = dvuSrcInfo.optString("root_story_id")
                        // optString without a fallback returns an empty string when root_story_id
                        // or source_story_id is missing.
                        val sourceStoryId = dvuSrcInfo.optString("source_story_id")

                        mStoryObject.duetInfo?.setRootStoryId(rootStoryId)
                        mStoryObject.duetInfo?.setSourceStoryId(sourceStoryId)

                        if (dvuSrcInfo.has("segments")) {
                            val mediaItems = dvuSrcInfo.getJSONArray("segments").toString()
                            val typeToken = object : TypeToken<ArrayList<MediaItem>>() {}.type
                            // Gson builds the MediaItem list from the segments JSON array,
                            // re-serialised as a string.
                            val parseMediaItem = Gson().fromJson<ArrayList<MediaItem>>(mediaItems, typeToken)
                            mStoryObject.duetInfo?.setSegments(parseMediaItem)
                        }
                    }
                }

            } catch (e: JSONException) {
                // A parse error here does not roll anything back. storyType, cameraMode and any
                // duet fields assigned before the failure stay set.
                e.printStackTrace()
            }

        }
    }

    private fun initAudioWaveView() {
        // A ViewStub can be inflated only once, so later calls return early once the inflated view
        // is cached.
        if (audioWaveView != null) return
        val view = audioWaveViewStub.inflate()
        audioWaveView = view
        mPlayButton = view.findViewById(R.id.playButton)
        mCurrentSeekTime = view.findViewById(R.id.current_seek_time)
        val recyclerView: RecyclerView? = view.findViewById(R.id.audioWaveRecyclerView)
        audioWaveRecyclerView = recyclerView
        if (recyclerView == null) return
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator?.w(0L)
        itemAnimator?.x(0L)
        itemAnimator?.A(0L)
        recyclerView.disableReverseDrawingOrder()
        val layoutManager = ScrollAwareLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        audioWaveLayoutManager = layoutManager
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        // This is posted so it runs after layout, when the RecyclerView's right and left bounds
        // reflect its real width.
        recyclerView.post { padAudioWaveRecyclerView(recyclerView) }
        mPlayButton?.setOnClickListener {
            onPlayButtonClicked()
        }
    }


    private fun onPlayButtonClicked() {
        ClickLogger.log("PlayButtonClick")
        if (audioManager.isPlaying(1)) {
            resetPlayback(true)
        } else {
            seekToStart()
            // The start offset is in milliseconds. With timerSeconds = 5, playback starts at 5000.
            audioManager.play(1, timerSeconds * 1000)
            startPollTimer(false)
        }
    }

    /**
     * When resetProgress is true, channel 1 is reset before the stop check and again after it,
     * followed by a seek to the start.
     */
    private fun resetPlayback(resetProgress: Boolean) {
        if (resetProgress) {
            audioManager.reset(1)
        }

        if (audioManager.isActive(1)) {
            audioManager.stop(1)
            getAudioSceneVisualizer().stop()
            setPlayIcon(false)
        }

        if (resetProgress) {
            audioManager.reset(1)
            seekToStart()
        }

        stopRecordingAndResetPlayback()
    }


    private fun setCameraUiEnabled(enable: Boolean) {

        if (isFeatureEnabled()) {
            setVisibleOrInvisible(effectsImageTextLayout, enable)
        }

        setVisibleOrInvisible(actionsLayout, enable)
        setVisibleOrInvisible(recordingControls, enable)
        if (enable) {
            applyModeVisibility()
        }

        updateSelfieControls2()

        actionListener?.onCameraUiEnabled(enable)

        // In selfie mode, the recording is reset on every call, whether the UI is being enabled or
        // disabled.
        if (cameraMode == CameraMode.MODE_SELFIE) {
            resetRecording()
        }
    }


    private fun hideCameraControls() {
        updateSelfieControls()
        timeTextView.visibility = View.GONE
        recordingTimeText2.visibility = View.GONE
        hideModeLabel()
    }

    private fun sendLiveAnalyticsEvent(map: Map<String, String>, action: String, source: String) {
        val eventData = EventData("click", "live", map, action, source, null, null, coHostStreamId)
        actionListener?.logAnalyticsEvent(eventData)
    }


    /**
     * If stopping channel 2 throws IllegalStateException, the exception is logged. The play icon
     * and recording state are still reset afterwards.
     */
    private fun stopPlaybackSafely() {
        try {
            audioManager.stop(2)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        setPlayIcon(false)
        stopRecordingAndResetPlayback()
    }

    private fun popAudioFragment() {
        try {
            closeButton.visibility = View.GONE
            activity?.let {

                val sfm = it.supportFragmentManager
                sfm?.f1()
            }
            // dirty is cleared only when nothing above threw. On an exception it keeps its
            // previous value.
            dirty = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setBeautyPanelVisible(isVisible: Boolean) {
        if (isVisible) {
            beautyPanelView.visibility = View.VISIBLE
        } else {
            beautyPanelView.visibility = View.GONE
        }
    }

    /**
     * The helper is created on first use and cached. mRenderFragment must already be initialised,
     * or the lateinit access throws.
     */
    private fun getAudioSceneVisualizer(): AudioSceneVisualizerHelper {
        var helper = visualizerHelper
        if (helper == null) {
            helper = AudioSceneVisualizerHelper(mRenderFragment.getScene())
            visualizerHelper = helper
        }
        return helper
    }

    private fun setupCameraViews(savedInstanceState: Bundle?) {
        actionsLayout.setActions(
                CameraActionsRegistry.getActions(), this,
                mStoryObject.storyType

        )
        // The record button's touch listener is built from layoutMode and allowCaptureVideo as
        // they are at this point.
        capturingEventButton = RecordIconTouchListener(requireContext(), layoutMode, allowCaptureVideo, this)
        recordButtonView.setOnTouchListener(capturingEventButton)

        recordIconHelper = RecordIconAnimationHelper(recordButtonView)

        cameraModeItems?.let {

            // MODE_FILE_UPLOAD is never kept here: it turns off file upload and switches to
            // MODE_LIVE. This happens only when cameraModeItems is non-null.
            if (cameraMode == CameraMode.MODE_FILE_UPLOAD) {
                mStoryObject.allowFileUpload = false
                cameraMode = CameraMode.MODE_LIVE
            }
            bindModeTouchListeners()
        }

        setupFilterHelper()
        createRenderListener()
        setupModeViews()
        logInitStatus()
        setupEffectsViews()
        setupTimelineViews()
        if (savedInstanceState != null) {

            // A restored scene_desc replaces any sceneDescription set earlier. Its effect and
            // filter are applied just below.
            sceneDescription = savedInstanceState.getParcelable("scene_desc")

        }

        val model = sceneDescription?.effect
        // Without a stored effect, DefaultEffect is used and no filter is selected.
        if (model == null) {
            // defaulting
            setEffectModel(DefaultEffect)
        } else {
            setEffectModel(model)
            val filter = sceneDescription?.currentFilter()
            filter?.let {
                cameraControls?.selectFilter(it.filterId())
            }
        }
        effectsFilterAnimator = EffectsFilterVisibilityAnimationHelper(previewContainer)
        updateEffectSelection()
        updateSelfieControls2()

        gradientBackground = GradientDrawable()

        modeTouchListener?.setCameraMode(cameraMode)

        val permissionRequest = PermissionRequestFactory.create(requireContext(), 2, object : AbstractDataCallback() {
            override fun onResult(vararg data: Any) {
                // The permission result may arrive after the fragment has paused. In that case it
                // is ignored, so no fragment transaction or preview start happens.
                if (!isActiveAndResumed) return

                // The render fragment is swapped in only while not recording. This avoids
                // replacing the surface of an ongoing recording.
                if (!isRecording) {
                    childFragmentManager.beginTransaction()
                            .replace(R.id.renderfragment, mRenderFragment)
                            .safeCommit()
                }

                // startPreview is called whether or not the replace above ran.
                mRenderFragment.startPreview(null, 1, 1, renderer)

                setPlaySpeed(0)
                AppLog.debug(TAG, AppLog.param("recordingStatus", getRecordingState()), AppLog.param("method", "onCreateView"))

                onRecordingStopped()
                updateRecordingViews()
                resetRecordingUi()

                // Recording resumes only when the deep link left pending segments and asks for a
                // resume. Otherwise the UI stays in the freshly reset state.
                if (deepLinkHelper?.getPendingSegments() != null && deepLinkHelper?.shouldResumeRecording() == true) {
                    resumeRecording(false)
                }
            }

        })
        PermissionHelper.request(requireContext(), permissionRequest, null)

        // The ViewModel is scoped to this fragment, so it survives configuration changes with it.
        liveStreamConfig = ViewModelProvider(this).get(LiveStreamConfig::class.java)
    }


    private fun registerDeepLinkListener() {
        val listener = object : ActionListener() {

            override fun onError(vararg data: Any) {
                // A failed deep link drops the pending link before falling back, so it is not
                // retried.
                deepLinkHelper?.setPendingDeepLink(null)
                resumeDefaultFlow()
            }

            override fun onResult(vararg data: Any) {

                // data[0] selects the result group and data[1] carries an Int code. Payloads with
                // fewer than two items or non-Int values are ignored.
                if (data.size >= 2) {
                    if (data[0] !is Int || data[1] !is Int) return

                    when (data[0] as Int) {
                        2 -> {
                            val action = data[1] as Int
                            // Action -1 resumes recording, and 0 or 1 fall back to the default
                            // flow. Any other code does nothing.
                            when (action) {
                                -1 -> {
                                    resumeRecording(false)
                                }
                                0, 1 -> {
                                    resumeDefaultFlow()
                                }
                            }
                        }
                        3 -> {
                            // The pending audio entry is applied and announced once, then cleared,
                            // so a repeated result with group 3 does nothing.
                            if (deepLinkHelper?.getPendingAudioEntry() != null) {
                                applyAudioEntry(deepLinkHelper?.getPendingAudioEntry())
                                EventCenter.getInstance().post(EventIds.AUDIO_ENTRY_SELECTED, 3)
                                deepLinkHelper?.setPendingAudioEntry(null)
                            }
                        }
                    }

                }
            }
        }
        deepLinkHelper?.setResultListener(listener)
    }

    private fun setTrendingVisible(isVisible: Boolean) {
        if (isVisible) {
            albumContainer.visibility = View.VISIBLE
            hideAudioView()
            actionsLayout.setButtonActive(true, CameraActionsLayoutView.CameraActionButtons.TRENDING)
        } else {
            albumContainer.visibility = View.GONE
            setAudioViewVisible(false)
            actionsLayout.setButtonActive(false, CameraActionsLayoutView.CameraActionButtons.TRENDING)
        }
    }

    /**
     * The background is set, but the overlay is left GONE, so it only shows once something else
     * makes the view visible.
     */
    private fun setOverlayBackground(background: Drawable) {
        overlayView.background = background
        overlayView.visibility = View.GONE
    }

    private fun updateSelfieControls2() {
        if (isCameraUnavailable().not()) {
            previewContainer.visibility = View.GONE
            setVisibleOrInvisible(recordingControls, false)
            recordingControls.setOnClickListener(null)
            cameraControls = null
        }
    }

    // right padding of the full width lets the waveform scroll all the way past its end
    private fun padAudioWaveRecyclerView(recyclerView: RecyclerView) {
        // The right padding equals the view's own width, so the last item can scroll to the left
        // edge. For example, a RecyclerView 1080 px wide gets paddingRight = 1080.
        recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.right - recyclerView.left,
                recyclerView.paddingBottom
        )
    }

    private fun setDeeplinkUrl(deeplinkUrl: String?) {
        // A null or empty URL returns early and keeps the previous cameraController.
        if (TextUtils.isEmpty(deeplinkUrl)) return
        deepLinkHelper?.parse(deeplinkUrl)
        cameraController = deepLinkHelper?.getDeepLinkData()
    }
}
