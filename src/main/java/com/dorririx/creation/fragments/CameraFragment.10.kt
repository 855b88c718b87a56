package com.dorririx.creation.fragments

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.camera.CameraPreview
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.fx.local.FilterFxDefaults
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.graphics.scenes.AudioSceneDataType
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.StickerTipHelper
import com.dorririx.creation.util.TipPrefs
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.creation.util.cameraFragmentHelpers.AudioSceneVisualizerHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordingSpeedsView
import com.dorririx.creation.views.CameraActionsLayoutView
import com.dorririx.creation.views.CreationToolbarController
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.libPreference.sharedPref.SharedPrefHelper
import events.EventCenter
import resource.ResourceProvider
import analytics.AnalyticsHelper
import tips.FogTip
import logging.AppLog
import org.koin.android.ext.android.get
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class CameraFragment : BaseCameraFragment(),
    FxActionListener, CameraModeChangeListener, CameraFragmentActionsListener,
    CameraActionListener, BillboardFragmentListener, EventCenter.EventListener, View.OnClickListener,
    CreationToolbarController, AndroidScopeComponent {
    /**
     * Read from other threads, hence volatile. isCameraUnavailable treats every value except 2 as
     * unavailable, so this starts out unavailable.
     */
    @Volatile
    private var cameraState: Int = 0
    private var rootView: View? = null
    private var cameraModeItems: MutableList<CameraModeItem>? = null
    private var recordIconListener: RecordIconTouchListener? = null
    private var modeTouchListener: CameraModeTouchListener? = null
    private var previewImage: ImageView? = null
    private var crossView: View? = null // fog tip container
    private var fogTipEnabled: Boolean = false
    private var recordIconHelper: RecordIconAnimationHelper? = null

    private var childFragment: BaseCameraFragment2? = null

    private var recordStartTime: Long = 0L
    private var recordElapsed: Long = 0L
    private var lastRecordTime: Long = 0L
    private var autoTimerTask: TimerTask? = null
    private var frameCount: Int = 0
    private var autoTimer: Timer? = null
    private var storyId: String? = null

    private var visualizerHelper: AudioSceneVisualizerHelper? = null
    private var hasPendingCapture: Boolean = false


    // audio stuff
    private var audioMuted = false

    // fragments
    private lateinit var mRenderFragment: RenderFragment

    // Story object
    private lateinit var mStoryObject: StoryObject

    // Recording speeds view
    private var recordingSpeedsView: RecordingSpeedsView? = null

    private var longPressRunnable: Runnable? = null
    private var isChildFragmentShown: Boolean = false

    override val scope: Scope by closestScope()
    private val resourceProvider: ResourceProvider = get()
    private val analyticsHelper: AnalyticsHelper = get()

    private val cameraPreviewView: View by bindView(R.id.camera_preview)
    private val previewContainer: View by bindView(R.id.preview_container)
    private val modeLabel: TextView by bindView(R.id.mode_title) // top mode label tv
    private val effectsImageTextLayout: ImageTextLayoutView by bindView(R.id.image_text_layout)
    private val actionsLayout: CameraActionsLayoutView by bindView(R.id.actionsLayout)

    private var cameraMode = CameraMode.MODE_PHOTO
    private var captureCount = 0

    private var captureState = 0

    private val audioManager: CreationAudioManager = get()

    private val tipHelper = StickerTipHelper()

    private val pendingRunnable: Runnable = Runnable { refreshProgress(false) }

    private var isPaused = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeRecordingSpeedsView()
        logInitStatus()
    }


    private fun logInitStatus() {
        captureState = -1
        AppLog.d(
            TAG,
            AppLog.param("recordingStatus", getSceneCount()),
            AppLog.param("method", "init")
        )
    }

    private fun initializeRecordingSpeedsView() {
        // Makes the call idempotent so the stub is inflated at most once per view.
        if (recordingSpeedsView != null) return

        val container = getRecordingSpeedsViewStub2().inflate() as RecordingSpeedsView
        container.let {
            recordingSpeedsView = it
            // Extra (slow) speeds are always offered when there is no child fragment. With a child
            // fragment they depend on the recording config.
            val enableSlowMode = childFragment == null || CreationConfig.getRecordingConfig().isSlowModeEnabled()
            it.setExtraSpeedsVisible(enableSlowMode)
            // Starts hidden; updateSpeedsVisibility animates it in.
            it.setVisibility(View.GONE)
            it.currentSpeed?.let { speed ->
                speed.observe(this, Observer { integer: Int? ->
                    val speedIndex = integer ?: -1
                    applyPlaySpeed(speedIndex)
                    setSpeedIndex(speedIndex)
                })
            }
        }
    }

    private fun applyPlaySpeed(playSpeed: Int) {
        // A negative result means the renderer rejected the index, including the -1 sent for a
        // null speed. The picker is reset and normal speed is assumed so the inversion below stays
        // positive.
        var currentPlaySpeed = mRenderFragment.updatePlaySpeed(playSpeed)

        if (currentPlaySpeed < 0) {
            if (recordingSpeedsView != null) {
                recordingSpeedsView!!.resetSpeed()
            }
            currentPlaySpeed = 1.0f
        }

        // Audio and the child recorder get the reciprocal of the render speed. For example, a
        // render speed of 2.0 gives 0.5, and 0.5 gives 2.0.
        val invertedCurrentPlaySpeed = 1 / currentPlaySpeed
        audioManager.setPlaybackSpeed(3, invertedCurrentPlaySpeed)
        childFragment?.setRecordingSpeed(invertedCurrentPlaySpeed)
    }

    fun showModeViews() {
        getModeLabel().visible()
        getActionsLayout().visible()
    }



    private fun updateSpeedsVisibility(animate: Boolean) {
        if (recordingSpeedsView == null) {
            initializeRecordingSpeedsView()
        }
        recordingSpeedsView?.let {
            // 200 ms when animated, otherwise an instant jump, with a 10 dp offset.
            ViewClickBinder.animateView(it, if (animate) 200 else 0, 0f, DimensionUtils.dp(10f))
        }
    }

    override fun applyFxDescription(baseDescription: BaseFxDescription) {
        mRenderFragment.applyFx(baseDescription.type)
        childFragment?.applyFxDescription(baseDescription)
    }

    /**
     * The task and timer are cancelled separately and their fields nulled, so calling this again
     * is a no-op. purge drops cancelled tasks from the timer queue.
     */
    private fun cancelTimers() {
        autoTimerTask?.let {
            it.cancel()
            autoTimerTask = null
        }
        autoTimer?.let {
            it.cancel()
            it.purge()
            autoTimer = null
        }
    }


    override fun getSceneCount(): Int {
        // Custom sticker scenes that are still pending are not counted. For example, 5 renderer
        // scenes with 2 pending reports 3.
        return mRenderFragment.rendererSceneCount - CustomStickerScene.getPendingSceneCount()
    }

    override fun onStart() {
        super.onStart()
        // The renderer runs only between onStart and onStop.
        mRenderFragment.resumeRenderer()
    }



    override fun onStop() {
        super.onStop()
        mRenderFragment.pauseRenderer()
    }

    private fun getPreviewContainer(): View = previewContainer

    private fun getEffectsImageTextLayout(): ImageTextLayoutView = effectsImageTextLayout

    private fun isCameraUnavailable(): Boolean = cameraState != 2

    private fun getLongPressRunnable(): Runnable? {
        if (longPressRunnable == null) {
            // Created lazily and the same instance is returned on every later call.
            longPressRunnable = Runnable { handleLongPress() }
        }
        return longPressRunnable
    }

    private fun handleLongPress() {
        // Without a record listener a long press does nothing. Otherwise a fresh preview image
        // replaces the previous one on every long press.
        recordIconListener?.let {
            previewImage = ImageView(requireContext())
            it.handleLongPress()
        }
    }



    private fun flipCamera() {
        // Only hides the flip icon when there is at most one camera; no camera is switched here.
        if (CameraPreview.numberOfCameras <= 1) {
            getActionsLayout().hideIcon("flip")
        }
    }

    private fun setupFogTip(view: View) {
        crossView = view.findViewById(R.id.fog_tip_container)
        crossView?.setVisibility(View.GONE)

        val sharedPrefHelper = SharedPrefHelper.prefs
        val tipStr = sharedPrefHelper.getString("fog_tip", null)

        if (TextUtils.isEmpty(tipStr) || !fogTipEnabled) {
            return
        }

        val gson = Gson()
        try {
            // The stored tip is cleared before parsing, so a tip is shown at most once and
            // malformed JSON is not retried next time. The early return above leaves the pref
            // untouched.
            sharedPrefHelper.putString("fog_tip", null)
            val tip = gson.fromJson(tipStr, FogTip::class.java)
            if (tip != null) {
                crossView?.setVisibility(View.VISIBLE)
                val headerContainer = view.findViewById<View>(R.id.header_view_container)
                val bodyContainer = view.findViewById<View>(R.id.body_view_container)
                val cross = view.findViewById<IconUnitView>(R.id.cross)
                val tip_title = view.findViewById<TextView>(R.id.tip_title)
                val body_title = view.findViewById<TextView>(R.id.body_title)
                val tip_point = view.findViewById<TextView>(R.id.tip_point)
                tip_title.setText(tip.header().title())
                body_title.setText(tip.body().title())
                // Only the first point is shown, so the tip body needs at least one point.
                tip_point.setText(tip.body().points().get(0))
                cross.setOnClickListener(this)
                val gradient = GradientDrawable()
                gradient.setCornerRadii(
                    floatArrayOf(
                        DimensionUtils.dp(12f), DimensionUtils.dp(12f), DimensionUtils.dp(12f),
                        DimensionUtils.dp(12f), DimensionUtils.dp(12f), 0f, 0f, 0f, 0f
                    )
                )
                gradient.setColors(
                    intArrayOf(
                        Color.parseColor("#230060"),
                        Color.parseColor("#7002ac")
                    )
                )
                gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
                headerContainer.setBackground(gradient)
                val bodyGradient = GradientDrawable()
                bodyGradient.setColor(Color.parseColor("#2b0041"))
                bodyGradient.setCornerRadii(
                    floatArrayOf(
                        0f, 0f, 0f, 0f, DimensionUtils.dp(12f),
                        DimensionUtils.dp(12f), DimensionUtils.dp(12f), DimensionUtils.dp(12f),
                        DimensionUtils.dp(12f)
                    )
                )
                bodyContainer.setBackground(bodyGradient)
            }
        } catch (e: JsonSyntaxException) {
            // Only a JSON syntax error is caught here. The container stays hidden because it is
            // made visible only after a successful parse.
            crossView?.setVisibility(View.GONE)
        }

    }

    private fun showCameraTip() {
        val overlayStatusListener = OverlayStatusListener()
        TipPrefs.storeAppVersion("camera_tip_app_version")
        // The app version is stored whether or not the tip is shown. The tip appears only while
        // the camera is unavailable, and the same listener serves both listener roles.
        if (isCameraUnavailable()) {
            tipHelper.showTip(
                context,
                20,
                rootView,
                overlayStatusListener,
                overlayStatusListener
            )
        }
    }

    private fun resetRecordingState() {
        val isRecording = false
        if (recordIconListener != null) {
            recordIconListener!!.isRecording = isRecording
        }
        // Clearing recording also clears the paused flag.
        isPaused = isRecording
        refreshWaveformItems(isRecording)
    }

    private fun stopRecordingUi() {
        // Mode views are restored only when a record listener exists, even if the child fragment
        // has stopped.
        recordIconListener?.let { listener ->
            listener.cancelTimer()
            if (childFragment != null) {
                childFragment!!.stopRecording()
            }
            showModeViews()
        }
    }





    private fun removeChildFragment() {
        val childFragToRemove = childFragment
        childFragToRemove?.let {
            isChildFragmentShown = false
            // Returns before the transaction if the container is missing, leaving childFragment
            // set.
            val container = rootView?.findViewById<ViewGroup>(R.id.child_frag_container) ?: return
            container.setVisibility(View.GONE)
            childFragmentManager
                    .o()
                    .n(childFragToRemove)
                    .h()
            // Cleared after the transaction so repeated calls are no-ops.
            childFragment = null
        }
    }


    private fun applyBeautyScene() {
        mRenderFragment.updateScene(EffectFxDefaults.fromName("SCENE_BEAUTY"), 0)
    }

    private fun syncSpeedFromView() {
        if (recordingSpeedsView != null) {
            // A null current speed leaves playback speed unchanged. With no speeds view, normal
            // speed (1) is applied.
            val currentSpeed = recordingSpeedsView!!.currentSpeed?.value
            if (currentSpeed != null) {
                applyPlaySpeed(currentSpeed)
            }
        } else {
            applyPlaySpeed(1)
        }
    }

    private fun bindModeTouchListeners() {
        // The touch listener is built once and needs both the root view and mode items. It starts
        // on the current cameraMode.
        if (modeTouchListener == null) {
            val root = rootView ?: return
            val items = cameraModeItems ?: return
            modeTouchListener = CameraModeTouchListener(
                requireContext(),
                root,
                items,
                recordIconHelper,
                this
            )
            modeTouchListener?.selectCameraMode(cameraMode)
        }

        cameraModeItems?.forEach { modeItem ->
            modeItem.view.setOnTouchListener { v, event ->
                cameraMode = modeItem.mode
                // Consumes the event when no mode touch listener exists.
                modeTouchListener?.onTouch(v, event) ?: true
            }
        }
    }

    private fun releaseVisualizer() {
        visualizerHelper?.let {
            it.reset()
        }
        // Nulled after reset so a second release does nothing.
        visualizerHelper = null
    }

    private fun releaseRecording(removeAudioEntry: Boolean) {
        // With removeAudioEntry true, the renderer is not told recording stopped, and the record
        // icon and story are kept.
        if (!removeAudioEntry)
            mRenderFragment.onRecordingStopped()
        // Reset scene
        resetRenderScene()
        // Scene and waveform are reset before playback speeds; timers are cancelled last.
        resetRecordingBar()
        refreshWaveformItems(removeAudioEntry)
        recordStartTime = 0L
        audioMuted = false
        audioManager.resetPlaybackSpeeds()
        if (!removeAudioEntry) {
            updateRecordIconState()
            resetStory()
        }
        cancelTimers()
    }

    private fun getModeLabel(): TextView = modeLabel

    private fun resetRenderScene() {
        mRenderFragment.getCurrentScene()?.let { curScene ->
            curScene.setData(0, AudioSceneDataType.AUDIO_TRACK, null)
            curScene.setData(0, AudioSceneDataType.VISUALIZER, null)
            mRenderFragment.updateScene(null, 1)
        }
    }


    private fun getCameraPreviewView(): View = cameraPreviewView

    private fun setupModeViews(rootView: View) {
        val draft = rootView.findViewById<TextView>(R.id.mode_draft)
        val album = rootView.findViewById<TextView>(R.id.mode_album)
        val video = rootView.findViewById<TextView>(R.id.mode_video)
        val live = rootView.findViewById<TextView>(R.id.mode_live)
        val photo = rootView.findViewById<TextView>(R.id.mode_photo)
        val selfie = rootView.findViewById<TextView>(R.id.mode_selfie)
        val file_upload = rootView.findViewById<TextView>(R.id.mode_file_upload)

        val numModes = CameraMode.values().size
        // Capacity covers every mode, although fewer items may be added.
        cameraModeItems = ArrayList<CameraModeItem>(numModes)

        val isContentAlbum = mStoryObject.isAlbum

        // isAlbum is nullable; only true counts as album content, and null behaves like false.
        if (isContentAlbum == true) {
            photo.setVisibility(View.GONE)
        } else {
            photo.setVisibility(View.VISIBLE)
            cameraModeItems?.add(CameraModeItem(photo, CameraMode.MODE_PHOTO, false))
        }

        video.setVisibility(View.VISIBLE)
        cameraModeItems?.add(CameraModeItem(video, CameraMode.MODE_VIDEO, true))

        if (!LiveStreamUtils.isLiveStreamEnabled()) {
            (this.rootView?.findViewById(R.id.live_mode_toolbar) as? Group?)?.setVisibility(View.GONE)
            live.gone()
        } else {
            val liveMode = this.rootView?.findViewById(R.id.live_mode_toolbar) as? Group
            liveMode?.setVisibility(View.VISIBLE)
            live.visible()
            cameraModeItems?.add(CameraModeItem(live, CameraMode.MODE_LIVE, false))
        }

        val creationConfig = CreationConfig
        val isFileUploadEnabled = creationConfig.getCameraConfig().getModes().isFileUploadEnabled()
        val fileUploadGroup = rootView.findViewById<Group>(R.id.file_upload_mode_toolbar)
        // Album content never gets file upload or album modes, even when the config enables them.
        if (isFileUploadEnabled && isContentAlbum != true) {
            file_upload.setVisibility(View.VISIBLE)
            fileUploadGroup.setVisibility(View.VISIBLE)
            cameraModeItems?.add(CameraModeItem(file_upload, CameraMode.MODE_FILE_UPLOAD, false))
        } else {
            fileUploadGroup.setVisibility(View.GONE)
            file_upload.setVisibility(View.GONE)

        }

        val isAlbumModeAvailable = creationConfig.getCameraConfig().getModes().isAlbumEnabled()
        val albumGroup = rootView.findViewById<Group>(R.id.album_mode_toolbar)
        if (isAlbumModeAvailable && isContentAlbum != true) {
            albumGroup.setVisibility(View.VISIBLE)
            album.setVisibility(View.VISIBLE)
            cameraModeItems?.add(CameraModeItem(album, CameraMode.MODE_ALBUM, true))
        } else {
            albumGroup.setVisibility(View.GONE)
            album.setVisibility(View.GONE)
        }

        // Video and draft are always registered. Item order follows insertion: photo, video, live,
        // file upload, album, draft, selfie.
        cameraModeItems?.add(CameraModeItem(draft, CameraMode.MODE_DRAFT, false))

        val selfieGroup = rootView.findViewById<Group>(R.id.selfie_mode_toolbar)
        if (!LiveStreamUtils.isSelfieModeEnabled()) {
            selfieGroup.setVisibility(View.GONE)
            selfie.gone()
        } else {
            selfieGroup.setVisibility(View.VISIBLE)
            selfie.visible()
            cameraModeItems?.add(CameraModeItem(selfie, CameraMode.MODE_SELFIE, false))
        }

        // Every registered mode is forced visible and enabled, overriding any earlier state.
        cameraModeItems?.forEach {
            val modeView = it.view
            modeView.setVisibility(View.VISIBLE)
            modeView.setEnabled(true)
        }
    }

    private fun showExploreDialog() {
        val fm = fragmentManager
        // Without a fragment manager, for example when detached, no dialog is shown.
        if (fm != null) {
            val dialogFragment = ExploreDialogFragment()
            dialogFragment.setMessage("Explore Camera!")
            dialogFragment.show(fm, "PostDisableDialogFragment")
        }
    }

    private fun getActionsLayout(): CameraActionsLayoutView = actionsLayout


    override fun setSpeedIndex(index: Int) {
        childFragment?.setSpeedIndex(index)
    }

    private fun updateRecordIconState() {
        getActionsLayout().hideIcon(ACTION_RECORD_ICON)
    }

    private fun resetRecordingBar() {
    }

    /**
     * Effect, filter and background return to defaults before recording is released. Passing true
     * keeps the record icon and story.
     */
    private fun resetFilters() {
        applyFxDescription(EffectFxDefaults.defaultFx)
        applyFxDescription(FilterFxDefaults.defaultFx)
        applyFxDescription(BgFxModel.defaultBgModel)
        releaseRecording(true)
    }

    companion object {
        private val TAG = CameraFragment::class.java.simpleName
    }

}
