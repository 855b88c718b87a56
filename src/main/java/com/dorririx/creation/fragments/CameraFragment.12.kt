package com.dorririx.creation.fragments

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ThreadUtils
import com.dorririx.core.util.Analytics
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.gles.Utils
import com.dorririx.creation.graphics.scenes.SceneDataType
import com.dorririx.creation.models.BeautyData
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.CameraSplashHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import com.dorririx.creation.views.CreationToolbarController
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ih.AnalyticsEvents
import ml.FragmentUtils
import events.EventCenter
import events.EventIds
import app.state.AppConfig
import logging.AppLog
import resource.ResourceProvider
import wi.DraftRepository
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope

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
  private lateinit var mTimeline: RAVTimeline
  /**
   * Volatile so a value written on another thread is seen by the check in releaseRenderer.
   */
  @Volatile private var cameraState: Int = 0

  private var cameraMode = CameraMode.MODE_VIDEO

  private lateinit var mRenderFragment: RenderFragment
  private lateinit var mStoryObject: StoryObject
  private var baseFragment2: BaseCameraFragment2? = null

  override val scope: Scope

  private val storyRenderer: ResourceProvider

  private var renderListener: RenderManager.RenderCallback? = null

  private var selfieLogger: SelfieLogger? = null
  private var beautyDataList: List<BeautyData>? = null
  private var effectModel: EffectModel
  private var billboardLogger: BillboardLogger? = null

  private var dirty = false
  private var isPaused = false
  private var flashEnabled = false
  private var mCameraReady = false
  private var rootView: View? = null

  private var recordIconListener: RecordIconTouchListener? = null
  private var shrinkAnimation: ScaleAnimation? = null
  private var pulseAnimation: ScaleAnimation? = null

  private var focusDrawable: GradientDrawable? = null
  private var effectListener: EventCenter.EventListener? = null

  private var hasPendingCapture = false
  private lateinit var eventLogger: StoryObject.CameraMediaItem

  private var hasCapturedMedia = false
  private var musicActionsView: View? = null

  // Posted 2.5 s after the focus indicator is shown
  private val focusTimeoutRunnable: Runnable

  // Posted 3 s after recording is done while the camera state is positive
  private val postRecordingRunnable: Runnable

  override fun recordVideo(): Boolean {
    // A 1 s throttle on this method returns false before any scene or render check is made.
    if (isThrottled(1000L, "recordVideo")) {
      return false
    }
    // True only when no scene is recorded yet and the render fragment allows recording; every
    // other case logs the state and returns false.
    if (getSceneCount() == 0 && !mRenderFragment.cannotRecord()) {
      return true
    }
    Analytics.logEvent(
        "creationEvent",
        "recordVideo",
        "CamFrag",
        Analytics.createMap(Pair.create("error", "recordingStatusInvalid")),
        4)
    AppLog.log(
        TAG,
        AppLog.param("recordingStatus", getSceneCount()),
        AppLog.param("method", "startRecording"),
        AppLog.param("cannotRecord", mRenderFragment.cannotRecord()))
    Log.e(TAG, "Cannot record. Try again!")
    return false
  }

  override fun captureImage() {
    if (canCaptureImage()) {
      if (mRenderFragment.isFrontCamera() && flashEnabled) getCameraPreviewView().visibility = View.VISIBLE

      // With flash on, applying the render preview waits 100 ms after the preview view may have
      // been made visible; without flash it is posted with no delay.
      getCameraPreviewView().postDelayed({ applyRenderPreview() }, if (flashEnabled) 100L else 0L)
      // Only story types 4 and 5 log captures; the beauty list is serialized to JSON once and sent
      // to the selfie logger for 4 or the billboard logger for 5.
      if (mStoryObject.type == 4 || mStoryObject.type == 5) {
        val type = Types.newParameterizedType(List::class.java, BeautyData::class.java)
        val adapter: JsonAdapter<List<BeautyData>> = Moshi.Builder().build().adapter(type)
        val beautyDataJson: String? = adapter.toJson(beautyDataList)
        if (mStoryObject.type == 4) {
          selfieLogger?.logCapture(
              flashEnabled,
              mRenderFragment.isFrontCamera(),
              mRenderFragment.getZoomLevel(),
              beautyDataJson!!,
              effectModel.getId())
        } else if (mStoryObject.type == 5) {
          billboardLogger?.logCapture(
              flashEnabled,
              mRenderFragment.isFrontCamera(),
              mRenderFragment.getZoomLevel(),
              beautyDataJson!!,
              effectModel.getId())
        }
      }
    }
  }

  override fun didReceivedEvent(id: Int, vararg args: Any): Boolean {
    when (id) {
      EventIds.SAVE_DRAFT -> {
        // Empty timeline content is discarded before the draft is saved.
        discardEmptyTimeline()
        DraftRepository.saveDraft(mStoryObject, null)
      }
      EventIds.OPEN_DEEPLINK -> {
        // Only a String first argument is treated as a deeplink; the music fragment is removed
        // before the link is handled.
        if (args.isNotEmpty()) {
          val url = args[0]
          if (url is String) {
            FragmentUtils.removeFragment("MusicFragment", activity)
            handleDeeplink(url)
          }
        }
      }
    }
    // Returns false for every event id, including the two handled here.
    return false
  }

  override fun selectCameraMode(cameraMode: CameraModeItem) {
    this.cameraMode = cameraMode.mode
    when (cameraMode.mode) {
      CameraMode.MODE_ALBUM, CameraMode.MODE_FILE_UPLOAD -> {
        if (isPaused) {
          dismissSpeedPanel()
        }
        if (!dirty) {
          // The album opens on a later main-thread pass and only when dirty is false.
          rootView?.post { openAlbum(this@CameraFragment) }
        }
      }
      CameraMode.MODE_DRAFT -> {
        if (dirty) {
          dismissChildSpeedPanel()
        }
        openDraftPanel()
      }
      else -> {
        if (dirty) {
          dismissChildSpeedPanel()
        }
        if (isPaused) {
          dismissSpeedPanel()
        }
      }
    }

    // Entering live sets story type 3; leaving resets the type to 0 only if it was 3, so other
    // story types are left alone.
    if (cameraMode.mode == CameraMode.MODE_LIVE) {
      CameraSplashHelper.getInstance().setState(20, true)
      mStoryObject.type = 3
      refreshStoryViews()
      releaseFxTab()
      sendLiveAnalyticsEvent(null, "enters_live", "creation")
      releaseRecording(true)
    } else if (mStoryObject.type == 3) {
      mStoryObject.type = 0
      removeChildFragment()
      refreshStoryViews()
      setCameraUiEnabled(true)
      releaseFxTab()
      releaseRecording(true)
    }
    getActionsLayout()
        .updateIcons(cameraMode, mStoryObject.type, AppConfig.current())
    onModeSelected(cameraMode)
    refreshRenderSceneForStory()
    // Non-live modes use the full-screen camera with the render listener; live uses the grid
    // display with no listener.
    when {
      cameraMode.mode != CameraMode.MODE_LIVE && mStoryObject.type != 3 -> {
        mRenderFragment.setDisplayType(Utils.DisplayType.FULL_SCREEN_CAMERA)
        mRenderFragment.setupPreview(null, 1, 1, renderListener)
        hideOverlaysExcept(null, false)
      }
      else -> {
        mRenderFragment.setDisplayType(Utils.DisplayType.LIVE_GRID)
        mRenderFragment.setupPreview(null, 1, 17, null)
        hideOverlaysExcept(null, false)
      }
    }
  }

  fun handleKeyEvent(keyCode: Int): Boolean {
    return false
  }

  override fun onLongPress(x: Int, y: Int) {}

  override fun onSingleTap(x: Int, y: Int) {
    showFocusIndicator(x = x, y = y)
    // Touch is normalized by the countdown view size, e.g. x = 540 on a 1080 px width gives 0.5.
    val touchX = x.toFloat() / getCountdownView().width
    val touchY = y.toFloat() / getCountdownView().height
    mRenderFragment.getScene()?.updateData(1, SceneDataType.TOUCH_POINT, PointF(touchX, touchY))
  }

  fun showFocusIndicator(x: Int, y: Int) {
    // A tap while music actions are visible only hides them and does not focus.
    val view = musicActionsView
    if (view != null && view.visibility == View.VISIBLE) {
      hideMusicActions()
      return
    }
    if (!mRenderFragment.isFocusSupported()) {
      return
    }
    setOverlayBackground(null)
    pulseAnimation?.cancel()
    shrinkAnimation?.cancel()
    val lay = getPreviewContainer().layoutParams as ConstraintLayout.LayoutParams
    // The indicator's top-left corner is placed 24 dp left of and above the tap point.
    lay.setMargins(x - DimensionUtils.dpToPx(24.0f), y - DimensionUtils.dpToPx(24.0f), 0, 0)
    focusDrawable?.setStroke(DimensionUtils.dpToPx(1.0f), Color.WHITE)
    focusDrawable?.cornerRadius = DimensionUtils.dpToPx(24.0f).toFloat()
    getPreviewContainer().background = focusDrawable
    // While this stays true, the shrink and pulse animations restart each other; once false, the
    // next animation end stops the loop and sets the drawable as the overlay background.
    hasPendingCapture = true
    getPreviewContainer().visibility = View.VISIBLE
    shrinkAnimation = ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f).apply { duration = 500 }
    pulseAnimation = ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f).apply { duration = 500 }
    // Cancelling first keeps a single timeout pending, so a new tap restarts the 2.5 s window.
    ThreadUtils.cancel(focusTimeoutRunnable)
    ThreadUtils.postDelayed(focusTimeoutRunnable, 2500L)
    pulseAnimation?.setAnimationListener(
        object : Animation.AnimationListener {
          override fun onAnimationEnd(animation: Animation) {
            if (hasPendingCapture) {
              getPreviewContainer().startAnimation(shrinkAnimation)
            } else {
              focusDrawable?.setStroke(
                  DimensionUtils.dpToPx(1.0f),
                  storyRenderer.getColor(com.dorririx.common.R.color.outer_green_color))
              setOverlayBackground(focusDrawable)
            }
          }

          override fun onAnimationRepeat(animation: Animation) {}

          override fun onAnimationStart(animation: Animation) {}
        })
    shrinkAnimation?.setAnimationListener(
        object : Animation.AnimationListener {
          override fun onAnimationEnd(animation: Animation) {
            if (hasPendingCapture) getPreviewContainer().startAnimation(pulseAnimation)
            else setOverlayBackground(focusDrawable)
          }

          override fun onAnimationRepeat(animation: Animation) {}

          override fun onAnimationStart(animation: Animation) {}
        })
    getPreviewContainer().startAnimation(shrinkAnimation)
    mRenderFragment.focusAt(
        x / getCountdownView().width.toFloat(), y / getCountdownView().height.toFloat())
  }

  override fun getStoryInfo(): StoryObject.CameraMediaItem {
    return eventLogger
  }

  override fun getRecordIconListener(): RecordIconTouchListener? {
    return recordIconListener
  }

  override fun getStoryObject(): StoryObject {
    return mStoryObject
  }

  fun getEffectListener(): EventCenter.EventListener? {
    return effectListener
  }

  override fun onRecordButtonClicked() {
    if (isRecordingInProgress()) {
      // Only scene counts 2 and 0 act here; any other count leaves the click ignored.
      if (getSceneCount() == 2) {
        mCameraReady = true
        releaseRenderer(false)
      } else if (getSceneCount() == 0) {
        baseFragment2?.triggerRecord()
      }
    }
  }

  override fun onZoomChanged(zoom: Float) {
    // Zoom outside 0..1 is ignored; zoomUsed is set only when the render fragment accepts the
    // value.
    if (zoom < 0 || zoom > 1) return

    if (mRenderFragment.setZoom(zoom)) getStoryInfo().zoomUsed = true
  }

  override fun onExposureChanged(progress: Float) {
    getSpeedSeekBar().progress = progress.toInt()
    // Progress 0..100 maps to exposure 0..1, e.g. 50 gives 0.5; the seek bar takes the truncated
    // integer.
    mRenderFragment.setExposure(progress / 100f)
  }

  override fun getCameraMode(): CameraMode {
    // A video selection is reported as timer mode while the render flag is set.
    return if (isRenderFlagSet() && getSelectedMode() == CameraMode.MODE_VIDEO) {
      CameraMode.MODE_TIMER
    } else {
      getSelectedMode()
    }
  }

  override fun onSwitchCameraClicked() {
    // Switching is refused while the scene has content.
    if (hasSceneContent()) return
    if (!mRenderFragment.canSwitchCamera()) {
      Log.w(TAG, "Change camera called in invalid state")
      return
    }
    AnalyticsEvents.track("SwapCamera")
    // The pending focus loop and its timeout are cleared before switching, then exposure goes back
    // to 50 and flash is turned off.
    hasPendingCapture = false
    ThreadUtils.cancel(focusTimeoutRunnable)
    mRenderFragment.switchCamera()
    getSpeedSeekBar().progress = 50
    setFlashState(false, false)
    hideOverlaysExcept(null, false)
  }

  override fun onToolActivated(activate: Boolean) {
    setCameraUiEnabled(!activate)
  }

  fun setTimeline(mediaItems: RAVTimeline) {
    mTimeline = mediaItems
  }

  override fun getRenderFragment(): RenderFragment {
    return mRenderFragment
  }

  override fun onDataChanged(data: Any?) {}

  override fun onBackPressed(): Boolean {
    // Back is always consumed after releasing the renderer.
    releaseRenderer(false)
    return true
  }

  fun setHasCapturedMedia(hasCapturedMedia: Boolean) {
    this.hasCapturedMedia = hasCapturedMedia
  }

  fun releaseRenderer(kill: Boolean) {
    // Timer mode is reset even when nothing was recorded and the method returns early.
    resetTimerMode()
    if (getSceneCount() <= 0) {
      AppLog.log(
          TAG,
          AppLog.param("recordingStatus", getSceneCount()),
          AppLog.param("method", "doneRecording"))
      return
    }
    mRenderFragment.stopRecording(kill)
    resetPlayback(false)

    if (kill) stopPlaybackSafely()
    // Cancel before posting so at most one post-recording callback is pending; it is re-posted for
    // 3 s only while cameraState is positive.
    ThreadUtils.cancel(postRecordingRunnable)
    if (cameraState > 0) {
      ThreadUtils.postDelayed(postRecordingRunnable, 3000L)
    }
  }

  override fun getTimeline(): RAVTimeline {
    return mTimeline
  }
}
