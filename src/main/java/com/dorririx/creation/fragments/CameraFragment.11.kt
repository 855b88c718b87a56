package com.dorririx.creation.fragments

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentTransaction
import com.dorririx.common.baseui.AppDialog
import com.dorririx.common.extentions.ViewDelegate
import com.dorririx.common.extentions.tintProgress
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.ThreadUtils
import com.dorririx.core.util.EventLogger
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.camera.CameraPreview
import com.dorririx.creation.features.liveStream.LiveStreamConfig
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.fx.FxRemovalUtil
import com.dorririx.creation.fx.FxSelectionListener
import com.dorririx.creation.fx.local.LocalFilters
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.SceneDescriptionUtils
import com.dorririx.creation.graphics.scenes.FilterTransition
import com.dorririx.creation.graphics.scenes.LayerEventHandler
import com.dorririx.creation.graphics.scenes.SceneEvent
import com.dorririx.creation.graphics.scenes.SceneEventHandler
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.graphics.CaptureCallback
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeCallback
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.FilterSelectionHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconCallback
import com.dorririx.creation.util.cameraFragmentHelpers.RecordingSpeedsView
import com.dorririx.creation.views.BeautyPanelListener
import com.dorririx.creation.views.BeautyPanelView
import com.dorririx.creation.views.CameraActionsLayoutView
import com.dorririx.homeImpl.creationConfig.CreationConfig
import config.FeatureConfig
import deeplink.DeepLinkData
import events.EventCenter
import kotlin.math.ceil
import org.koin.android.scope.AndroidScopeComponent
import scene.BackgroundLayerMapper
import scene.FilterLayerMapper

/**
 * Camera screen host. It forwards recording, countdown and limit decisions to the attached child
 * fragment and applies effects, filters and backgrounds to the render fragment's scene.
 */
class CameraFragment : BaseCameraFragment(), EventCenter.EventListener, RecordIconCallback, CameraModeCallback,
                       View.OnClickListener, CaptureCallback, BeautyPanelListener, FxSelectionListener,
                       TimelineProvider, AndroidScopeComponent {

    private var recordIconHelper: RecordIconAnimationHelper? = null
    private var sceneDescription: SceneDescription? = null
    private var liveStreamConfig: LiveStreamConfig? = null
    private var cameraModeItems: List<CameraModeItem>? = null
    private var filterSelectionHelper: FilterSelectionHelper? = null

    private var deepLinkHelper: CreationDeepLinkHelper? = null
    private var actionListener: BaseCameraFragment2? = null
    private lateinit var mTimeline: RAVTimeline
    private lateinit var mRenderFragment: RenderFragment
    private lateinit var mStoryObject: StoryObject
    private var rootView: View? = null

    private var cameraController: DeepLinkData? = null
    private var recordingSpeedsView: RecordingSpeedsView? = null
    private var recordingDuration: Int = 0
    private var countdownMs: Long = 0L
    private var timerRecordLimitMs: Int = 0
    private var timerCountdownMs: Long = 0L
    private var segmentCount: Int = 0

    private var dirty: Boolean = false
    private var isPaused: Boolean = false

    private var cameraReady: Boolean = false

    private var isChildFragmentShown: Boolean = false
    private var previewStarted: Boolean = false

    private var cameraMode: CameraMode
    private var effectModel: EffectModel
    private var filterModel: FilterModel
    private var backgroundFx: BgFxModel

    private val featureConfig: FeatureConfig
    private val fxRemovalUtil: FxRemovalUtil
    private val audioManager: CreationAudioManager

    private val containerLayoutDelegate: ViewDelegate<ViewGroup>
    private val optionsLayoutDelegate: ViewDelegate<LinearLayout>
    private val contentStubDelegate: ViewDelegate<ViewStub>
    private val iconImageViewDelegate: ViewDelegate<ImageView>

    private val containerLayout: ViewGroup
        get() = containerLayoutDelegate.getValue(this, ::containerLayout)

    private val optionsLayout: LinearLayout
        get() = optionsLayoutDelegate.getValue(this, ::optionsLayout)

    private val contentStub: ViewStub
        get() = contentStubDelegate.getValue(this, ::contentStub)

    private val iconImageView: ImageView
        get() = iconImageViewDelegate.getValue(this, ::iconImageView)

    private fun isPreviewRunning(): Boolean {
        return CameraPreview.previewRunning
    }

    private fun closeOverlay() {
        overlayView.visibility = View.GONE
        isPaused = false
        // The fragment manager is left alone while the activity is finishing or detached.
        if (activity?.isFinishing == false) {
            activity?.supportFragmentManager?.f1()
        }
    }

    private fun toggleBeautyPanel() {
        if (beautyPanelView.visibility == View.VISIBLE) {
            resetAudioWaveform(false)
            setBeautyPanelVisible(false)
        } else {
            // The audio panel is hidden before the beauty panel opens, so the two never show
            // together. The camera mode is pushed on every toggle.
            hideAudioPanel()
            setBeautyPanelVisible(true)
        }
        beautyPanelView!!.setCurrentCameraMode(cameraMode)
    }

    private fun isChildRecordingInProgress(): Boolean {
        val child = actionListener
        // False when no child fragment is attached.
        return child != null && child.isRecordingInProgress()
    }

    private fun closePanel() {
        overlayView.visibility = View.GONE
        dirty = false
        if (activity?.isFinishing == false) {
            activity?.supportFragmentManager?.f1()
        }
    }

    private fun toggleSpeedSeekBar() {
        if (speedSeekBar.visibility == View.GONE) {
            speedSeekBar.visibility = View.VISIBLE
        } else {
            speedSeekBar.visibility = View.GONE
        }
    }

    private fun isPreviewStopped(): Boolean {
        return !isPreviewRunning()
    }

    private fun setCurrentMediaItem(mediaItemId: String) {
        mStoryObject.mediaState().setCurrentItemId(mediaItemId)
    }

    private fun toggleRecordingSpeeds() {
        val trackMap: MutableMap<String, String> = ArrayMap()

        // The speeds view is created lazily on first toggle. The chosen state is persisted in
        // CreationConfig and logged as on or off.
        if (recordingSpeedsView == null) {
            initRecordingSpeedsView()
        }

        if (isRecordingSpeedsVisible()) {
            hideRecordingSpeeds(true)
            trackMap["state"] = "off"
            CreationConfig.recordingSpeedSetting().setEnabled(false)
            CreationConfig.save()
        } else {
            showRecordingSpeeds(true)
            trackMap["state"] = "on"
            CreationConfig.recordingSpeedSetting().setEnabled(true)
            CreationConfig.save()
        }

        EventLogger.logEvent("creation_event", "recording_speed_switch", "CamFrag", trackMap, -1)
    }

    private fun createProgressDialog(): AppDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
        val bar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val drawable: GradientDrawable = DrawableUtils.getGradientDrawable(-1, DimensionUtils.dpToPx(10.0f), 0, 0)
        view.background = drawable
        view.findViewById<TextView>(R.id.message).setText(R.string.downloading)
        bar!!.tintProgress(com.dorririx.common.R.color.pink_gradient)
        // The dialog can't be cancelled by the user and has to be dismissed in code.
        return AppDialog.Builder().setContext(context).setView(view).setCancelable(false).build()
    }

    private fun isCameraFeatureEnabled(): Boolean {
        return featureConfig.cameraFeature().isEnabled
    }

    private fun stopAudioAndTimers() {
        audioManager.stopPlayback()
        cancelTimers()
    }

    private fun toggleTimerSelector() {
        if (timerSelectorView.visibility == View.VISIBLE) {
            hideTimerSelector()
        } else {
            timerSelectorView.visibility = View.VISIBLE
            val view = timerSelectorView
            // The selector works in whole seconds, and integer division truncates, e.g. 15500 ms
            // becomes 15 and a 60999 ms timeline becomes 60.
            val selectedSeconds = recordingDuration / 1000
            view.setRange(selectedSeconds, (mTimeline.totalDurationMs() / 1000).toInt())
        }
    }

    private fun hasSegments(): Boolean {
        // True once at least one segment has been recorded.
        return getSegmentCount() >= 1
    }

    private fun requestSceneRefresh() {
        val eventHandler: SceneEventHandler? = mRenderFragment.scene()
        eventHandler?.onEvent(SceneEvent.REFRESH, Unit)
    }

    private fun toggleTrending() {
        if (trendingContainer.visibility == View.VISIBLE) {
            setTrendingVisible(false)
        } else {
            EventLogger.logEvent("trending_hashtags", "trend_click", "CamFrag", null, -1)
            setTrendingVisible(true)
        }
    }

    /**
     * Returns 1 to stop and 0 to keep going. Timer mode checks against timerRecordLimitMs.
     * Otherwise the child decides, with a plain fallback, e.g. 15000 ms against 15000 remaining
     * gives 1.
     */
    private fun checkRecordingLimit(timestampMs: Long, remainingStoryDuration: Int): Int {
        val result: Int
        if (cameraMode == CameraMode.MODE_TIMER) {
            result = hasReachedLimit(timestampMs, timerRecordLimitMs)
        } else {
            if (actionListener != null) {
                result = actionListener!!.shouldStopRecording(timestampMs, remainingStoryDuration)
            } else {
                result = if (timestampMs >= remainingStoryDuration) 1 else 0
            }
        }
        return result
    }

    private fun isRecordingSpeedsVisible(): Boolean {
        val view: View? = recordingSpeedsView
        return view != null && view.visibility == View.VISIBLE
    }

    private fun resetTimerMode() {
        if (recordIconHelper != null) {
            resetRecordIcon()
        }
        // The timer countdown goes back to 3000 ms, and timer mode reverts to the child's default
        // mode, or the global default without a child.
        timerCountdownMs = 3000L
        if (cameraMode == CameraMode.MODE_TIMER) {
            cameraMode = actionListener?.defaultCameraMode() ?: CameraMode.DEFAULT_CAMERA_MODE
        }
        timerSelectorView.reset()
    }

    private fun showChildFragment() {
        // The container is shown and the flag is set even without a child fragment. The
        // transaction runs only when there is one.
        val container: View? = rootView?.findViewById<ViewGroup>(R.id.child_frag_container)
        container?.visibility = View.VISIBLE
        isChildFragmentShown = true
        actionListener?.let {
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                .replace(R.id.child_frag_container, it, "CameraBaseFragment")
            transaction.h()
        }
    }

    override fun onMuteChanged(muted: Boolean) {
        cameraActionsLayout.setButtonState(muted, CameraActionsLayoutView.CameraActionButtons.MUTE)
    }

    override fun hideCameraModes() {
        // Nothing more to hide when the mode items are not set up yet
        cameraModeItems?.let { items ->
            for (item in items) {
                val view = item.textView()
                view.visibility = View.INVISIBLE
                view.isEnabled = false
            }
        } ?: return
        // The indicator is hidden only when mode items exist, because the null case returns before
        // this line.
        modeIndicatorView.visibility = View.INVISIBLE
    }

    fun isPreviewStarted(): Boolean {
        return previewStarted
    }

    override fun isRecordingInProgress(): Boolean {
        return actionListener?.isRecordingInProgress() ?: false
    }

    /**
     * 0 or below clears the text, and -2 also moves the record icon to state 3. Positive values
     * show whole seconds rounded up, e.g. 2500 ms shows 3 and 1 ms shows 1. Every value is
     * forwarded to the child.
     */
    override fun onCountdownTick(millisUntilFinished: Long) {
        if (millisUntilFinished <= 0L) {
            countdownTextView.text = ""
        } else {
            cameraReady = false
            val seconds = ceil(millisUntilFinished / 1000.0f).toInt()
            showLutName(seconds.toString(), true)
            // Controls stay disabled for the whole countdown. onCountdownFinished re-enables them.
            setCameraControlsEnabled(false)
        }
        if (millisUntilFinished == -2L) {
            recordIconHelper?.setState(3)
        }

        actionListener?.onCountdownTick(millisUntilFinished)
    }

    override fun getSegmentCount(): Int {
        return segmentCount
    }

    override fun onCountdownFinished() {
        actionListener?.onCountdownFinished()
        setCameraControlsEnabled(true)
        resetTimerMode()
    }

    override fun onRecordingConfigChanged() {
        if (actionListener != null) {
            // A limit of 0 leaves both recordingDuration and countdownMs unchanged, while the
            // story views are still refreshed.
            if (actionListener?.recordingLimitMs() != 0) {
                recordingDuration = actionListener?.recordingLimitMs() ?: 0
                // Falls back to 5000 ms if the listener returns null or is gone by this call.
                countdownMs = actionListener?.countdownDurationMs() ?: 5000L
            }
        }
        refreshStoryViews()
    }

    /**
     * The intensity is stored in the model config even when the scene isn't ready, so it is kept
     * for the next apply. Only FilterModel is handled.
     */
    override fun onIntensityChanged(baseDescription: FxModel, intensity: Float) {
        if (baseDescription is FilterModel) {
            val model = baseDescription
            model.config().setIntensity(intensity)
            val eventHandler: SceneEventHandler? = mRenderFragment.scene()
            val layerHandler: LayerEventHandler? = mRenderFragment.scene()
            // Shader filters go to layer index 0. Others are sent as a full-progress (1.0)
            // transition from the model to the default filter.
            if (layerHandler != null && eventHandler != null && model.config().shader() != null) {
                val layer = FilterLayerMapper.toLayer(model)
                layerHandler.onLayerEvent(0, SceneEvent.SHADER_FILTER, layer)
                return
            }
            if (layerHandler != null && eventHandler != null) {
                val transition = FilterTransition
                transition.update(model, LocalFilters.DEFAULT_FILTER, 1.0f)
                eventHandler.onEvent(SceneEvent.FILTER, transition)
            }
        }
    }

    override fun hideIconUnit() {
        iconUnitView.visibility = View.GONE
    }

    override fun onFxSelected(baseDescription: FxModel) {
        if (baseDescription is EffectModel) {
            val model = baseDescription
            updateSelectedEffect(model)
            if (cameraMode == CameraMode.MODE_LIVE) {
                val map: MutableMap<String, String> = ArrayMap()
                liveStreamConfig?.onEffectChanged(baseDescription.fxId())
                map["fx_id"] = baseDescription.fxId()
                map["temp"] = LiveStreamUtils.temperatureLevel(deviceTemperature())
                logLiveStreamEvent(map, "effect", "creation_stream")
            }
            mRenderFragment.setFxApplied(true)
            mRenderFragment.applyEffect(model)
            val expiryTime = model.config().expiryTime()
            fxRemovalUtil.trackEffect(baseDescription.fxId(), expiryTime)
            sceneDescription = mRenderFragment.sceneDescription()
            // The scene description is read back after the effect is applied, so the reset check
            // sees the new effect's scene.
            if (SceneDescriptionUtils.requiresReset(sceneDescription)) {
                applyBeautyScene()
            }
            if (sceneDescription == null) {
                sceneDescription = SceneDescription(baseDescription)
            }
            applySceneEffect(baseDescription)
            // Selections are added to the scene model only when at least one segment is recorded.
            // Before that the choice is just previewed.
            if (hasSegments()) {
                addEffectToScene(effectModel)
            }
        } else if (baseDescription is FilterModel) {
            val model = baseDescription
            updateSelectedFilter(model)
            if (cameraMode == CameraMode.MODE_LIVE) {
                liveStreamConfig?.onFilterChanged(baseDescription.fxId())
                val map: MutableMap<String, String> = ArrayMap()
                map["fx_id"] = baseDescription.fxId()
                map["temp"] = LiveStreamUtils.temperatureLevel(deviceTemperature())
                logLiveStreamEvent(map, "effect", "creation_stream")
            }
            if (hasSegments()) {
                addFilterToScene(filterModel, false)
            }
            filterSelectionHelper?.select(baseDescription.fxId())
            val eventHandler: SceneEventHandler? = mRenderFragment.scene()
            val layerHandler: LayerEventHandler? = mRenderFragment.scene()
            // For a shader filter the plain filter transition is first reset to
            // default-to-default, so the previous non-shader filter doesn't stay applied under the
            // new shader layer.
            if (layerHandler != null && eventHandler != null && model.config().shader() != null) {
                val transition = FilterTransition
                val defaultFilter = LocalFilters.DEFAULT_FILTER
                transition.update(defaultFilter, defaultFilter, 1.0f)
                eventHandler.onEvent(SceneEvent.FILTER, transition)
                val layer = FilterLayerMapper.toLayer(model)
                layerHandler.onLayerEvent(0, SceneEvent.SHADER_FILTER, layer)
                return
            }
            if (layerHandler != null && eventHandler != null) {
                val transition = FilterTransition
                transition.update(model, LocalFilters.DEFAULT_FILTER, 1.0f)
                eventHandler.onEvent(SceneEvent.FILTER, transition)
                // For a non-shader filter the shader layer at index 0 is cleared with null, so a
                // previous shader filter doesn't stack on top of it.
                layerHandler.onLayerEvent(0, SceneEvent.SHADER_FILTER, null)
                return
            }
        } else if (baseDescription is BgFxModel) {
            // This id changes nothing, not even backgroundFx.
            if (baseDescription.fxId() == "BG_FX_ADD_BG") {
                return
            }
            val model = baseDescription
            backgroundFx = model
            if (cameraMode == CameraMode.MODE_LIVE) {
                liveStreamConfig?.onBackgroundChanged(baseDescription.fxId())
                val map: MutableMap<String, String> = ArrayMap()
                map["fx_id"] = baseDescription.fxId()
                map["temp"] = LiveStreamUtils.temperatureLevel(deviceTemperature())
                logLiveStreamEvent(map, "effect", "creation_stream")
            }
            val layerHandler: LayerEventHandler = mRenderFragment.scene() ?: return
            // The default background clears the layer and is not tracked for expiry.
            if (baseDescription.fxId() == "DEFAULT_BACKGROUND") {
                layerHandler.onLayerEvent(0, SceneEvent.BACKGROUND, null)
                return
            }
            val layer = BackgroundLayerMapper.toLayer(model)
            // When the mapper yields no layer, backgroundFx is still updated but nothing is drawn
            // or tracked.
            if (layer != null) {
                layerHandler.onLayerEvent(0, SceneEvent.BACKGROUND, layer)
                val expiryTime = model.config().expiryTime()
                fxRemovalUtil.trackBackground(baseDescription.fxId(), expiryTime)
            }
        }
        // The filter and background branches above can return early, and those returns skip this
        // block, so selectedFx is only cleared after an effect selection or after a filter or
        // background that reaches the end of its branch.
        if (deepLinkHelper?.selectedFx != null) {
            val fxId = deepLinkHelper?.selectedFx?.fxId()
            if (!TextUtils.isEmpty(fxId)) {
                if (cameraController?.payload() != null) {
                    // The deep-link follow-up runs once, 1000 ms later, and only when the selected
                    // fx has a non-empty id and the controller has a payload. selectedFx is
                    // cleared below either way, so it never fires twice.
                    ThreadUtils.postDelayed({ onDeepLinkFxReady() }, 1000L)
                }
            }
            deepLinkHelper?.selectedFx = null
        }
    }
}
