package com.dorririx.creation.fragments

import android.view.View
import android.view.animation.ScaleAnimation
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import bk.CameraConfig
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.events.DorririxEventMap
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.util.Logger
import com.dorririx.core.util.TimeFormatter
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.adapters.ItemAdapter
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.fx.CreationFxTabFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.local.FilterFxDefaults
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.creation.util.FeatureTracker
import com.dorririx.creation.util.StickerTipHelper
import com.dorririx.creation.util.TipPrefs
import com.dorririx.creation.util.cameraFragmentHelpers.CameraControls
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import com.dorririx.creation.views.BeautyPanelView
import com.dorririx.creation.views.CreationToolbarController
import resource.ResourceProvider
import gh.EventTracker
import li.StickerItem
import li.TextItem
import ll.ActionListener
import ng.AgoraNetworkClient
import events.EventCenter
import events.EventIds
import oj.CameraStateCallback
import org.koin.android.scope.AndroidScopeComponent
import reporting.CrashReportingManager
import tg.AbstractDataCallback
import java.util.TimerTask
import wi.DraftRepository
import xj.CameraSessionHolder

class CameraFragment : BaseCameraFragment(), CameraFragmentActionsListener,
    CameraModeChangeListener, View.OnClickListener, AndroidScopeComponent,
    EventCenter.EventListener, CameraActionListener, CreationToolbarController,
    FxActionListener, BillboardFragmentListener {

    internal lateinit var errorLogger: CrashReportingManager
    private lateinit var analyticsTracker: ResourceProvider
    private lateinit var featureRegistryC: AgoraNetworkClient

    // =============================
    // View delegates
    // =============================

    private val beautyPanelView by bind<BeautyPanelView>(R.id.beauty_panel_container)
    private val backIconView by bind<IconUnitView>(R.id.back_icon)

    private val placeholderView by bind<View>(R.id.placeholder)
    private val recordButtonView by bind<View>(R.id.record_button)

    // =============================
    // State
    // =============================

    private lateinit var effectModel: EffectModel
    private lateinit var mStoryObject: StoryObject
    private lateinit var filterListeners: List<TextItem>
    private lateinit var effectItems: List<StickerItem>
    private lateinit var currentFilterId: String
    private lateinit var cameraConfig: CameraConfig
    private var rootView: View? = null
    private var playbackPosition = 0
    private var maxDurationMillis = 0L
    private var audioStartOffset = 0
    private var frameCount = 0
    private var cameraMode = CameraMode.NORMAL
    private var actionListener: CameraModeFragment? = null
    private var recordIconListener: RecordIconTouchListener? = null
    private var deepLinkHelper: CreationDeepLinkHelper? = null
    private var modeTouchListener: CameraModeTouchListener? = null
    private lateinit var fxSelectionState: StickerTipHelper
    private var scaleAnimation: ScaleAnimation? = null
    private var effectsAdapter: ItemAdapter? = null
    private var isRecording = false
    private var cameraModeItems: List<CameraModeItem>? = null
    private var cameraControls: CameraControls? = null
    private var trendingFragment: TrendingPanelFragment? = null
    private var effectListener: EventCenter.EventListener? = null
    private var fogTipEnabled = false
    private var isFrontFacing = false
    private var sceneDescription: SceneDescription? = null
    private var autoTimerTask: TimerTask? = null
    private var fxTabFragment: CreationFxTabFragment? = null
    private var crossView: View? = null
    private var recordingDuration = 0
    private var isCountdownActive = false
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private lateinit var audioManager: CreationAudioManager
    private lateinit var mTimeline: RAVTimeline
    private lateinit var mRenderFragment: RenderFragment
    private var captureState = 0
    private var isPaused = false
    private var musicActionsView: View? = null
    private var isReady = false
    private var dirty = false
    private var hasPendingCapture = false
    private var billboardPending = false

    // =============================
    // Scroll listener
    // =============================

    private fun getScrollListener(): RecyclerView.OnScrollListener? {

        // Created lazily on first request; later calls return the same instance.
        if (scrollListener == null) {

            scrollListener = object : RecyclerView.OnScrollListener() {

                private var lastState = RecyclerView.SCROLL_STATE_IDLE

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        resetProgressState(false)
                    }

                    // Seeking happens only when a drag or fling comes to rest, not on every state
                    // change, so audio is not repositioned mid-gesture.
                    if ((lastState == RecyclerView.SCROLL_STATE_SETTLING ||
                                lastState == RecyclerView.SCROLL_STATE_DRAGGING) &&
                        newState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        seekAudio(playbackPosition)
                        setScrollPending(false)
                    }

                    // The previous state is kept per listener instance, which is why the listener
                    // is built once and reused.
                    lastState = newState
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    setModeFromStatic(false)

                    // Span covered by the visible width, scaled by zoom and divided by the last
                    // captured index. For example, (1080 - 80) * 2 / 4 = 500.
                    val firstRequiredCapture =
                        (recyclerView.width - recyclerView.paddingEnd) * getZoomFactor() /
                                getLastCapturedIndex()

                    // This is the furthest seek position that still leaves that span inside the
                    // audio. For example, 30000 - 500 = 29500.
                    var maxCoerce =
                        (audioManager.getDuration(1) - firstRequiredCapture).toInt()

                    // A non-positive limit is reported with its inputs, then the whole duration is
                    // tried as the limit instead.
                    if (maxCoerce <= 0) {

                        val audioName =
                            audioManager.getAudioEntry()?.title ?: "NA"

                        errorLogger.report(
                            IllegalArgumentException(
                                "Max coerce value is less than 0 : $maxCoerce duration: ${audioManager.getDuration(
                                    1
                                )} padded: $firstRequiredCapture audio name: $audioName"
                            )
                        )

                        maxCoerce =
                            audioManager.getDuration(1)
                    }

                    // coerceIn throws IllegalArgumentException when its upper bound is below its
                    // lower bound of 0, so the seek is skipped entirely while maxCoerce is still
                    // non-positive.
                    if (maxCoerce <= 0) {

                        errorLogger.report(
                            IllegalArgumentException(
                                "Max coerce value is still less than 0 : $maxCoerce"
                            )
                        )

                    } else {
                        setSeekPosition(playbackPosition.coerceIn(0, maxCoerce))
                    }

                    getDurationView()?.visibility = View.VISIBLE

                    getDurationView()?.text = TimeFormatter.format(playbackPosition)

                    // The adapter is refreshed and audio muted only when no auto scroll is running
                    // and both recycler checks report false.
                    if (!isAutoScrolling() &&
                        getRecyclerView()?.E0() == false &&
                        getRecyclerView()?.D0() == false
                    ) {

                        getAdapter()?.updateRange(-1, -1)

                        // A failed refresh is reported rather than propagated, so the progress
                        // reset and mute below still run.
                        try {
                            getAdapter()?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            errorLogger.report(e)
                        }

                        resetProgressState(false)
                        setAudioMuted(true)
                    }
                }
            }
        }

        return scrollListener
    }

    // =============================
    // Filters
    // =============================

    private fun setupFilterHelper() {

        // The callback is attached before the selection below, so the handler is in place for that
        // first selection.
        cameraControls = CameraControls(listOf(FilterFxDefaults.PRIMARY)).also { helper ->

            helper.setDataCallback(object : AbstractDataCallback() {

                override fun onData(vararg data: Any) {

                    // Anything other than exactly two FilterModels is ignored. The first is
                    // applied, and the second is reapplied only while a filter is already applied.
                    if (data.size != 2 ||
                        data[0] !is FilterModel ||
                        data[1] !is FilterModel
                    ) return

                    val filterModel = data[0] as FilterModel
                    val selectedFilter = data[1] as FilterModel

                    val currentFilter = filterModel.filterName

                    applyFilterModel(filterModel)

                    val eventData: MutableMap<String, Any?> = ArrayMap()
                    eventData["name"] = filterModel.label
                    TimeFormatter.track("FilterSwiped", eventData)

                    if (isFilterApplied()) {
                        applyFilter(selectedFilter, false)
                    }

                    setFilterName(currentFilter, false)

                    EventCenter.get().post(EventIds.FILTER_CHANGED, 0, 0)

                    FeatureTracker.get().record(20, true)
                }
            })
        }

        cameraControls?.select(FilterFxDefaults.SECONDARY)
    }

    // =============================
    // Story lifecycle
    // =============================

    private fun refreshStoryViews() {

        // The mode fragment is created when missing. If creation returns true, the rest of the
        // refresh is skipped.
        if (actionListener == null) {

            if (createModeFragment()) return
        }

        applyModeVisibility()

        setupRecordingUi()

        updateRecordIconFromMode()

        discardEmptyTimeline()

        updateProgressBar()

        // The explore dialog appears only when there is no user id, while the camera tip is shown
        // in either case.
        if (TipPrefs.shouldShow()) {

            if (UserSessionManager.get().userId == null) {
                showExploreDialog()
            }

            showCameraTip()
        }

        updateCameraUi()
    }

    private fun isStoryEditable(): Boolean =
        mStoryObject.type != 5 &&
                mStoryObject.type != 4

    // =============================
    // Music actions
    // =============================

    private fun inflateMusicActions() {

        // Inflation runs once; later calls keep the view and listeners already set up.
        if (musicActionsView != null) return

        musicActionsView = getTimerStub().inflate()

        val root = musicActionsView!!

        val change =
            root.findViewById<View>(R.id.change_music)

        val delete =
            root.findViewById<View>(R.id.delete_selected_music)

        val close =
            root.findViewById<View>(R.id.close_music_actions)

        // One listener serves all three buttons and picks the action by view identity.
        val listener = View.OnClickListener { v ->

            when (v) {

                change -> {
                    hideMusicActions()
                    openAddMusicPanel()
                }

                delete -> {
                    releaseRecording(true)
                    hideRecordingSpeeds(true)
                }

                close -> {
                    hideMusicActions()
                }
            }
        }

        change.setOnClickListener(listener)
        delete.setOnClickListener(listener)
        close.setOnClickListener(listener)
    }

    // =============================
    // Deep links
    // =============================

    private fun handleDeeplink(deeplinkUrl: String) {

        setDeeplinkUrl(deeplinkUrl)

        deepLinkHelper?.start()
    }

    // =============================
    // Drafts
    // =============================

    private fun showSaveDraftsDialog() {

        // The "draft_count" placeholder in the message is replaced with 16.
        val dialog =
            BaseDialog.DialogBuilder()
                .setActivity(activity)
                .setCancelable(true)
                .setTitle(analyticsTracker.getString(R.string.save_drafts))
                .setMessage(
                    analyticsTracker.getString(com.dorririx.common.R.string.save_draft_message)
                        .replace("draft_count", 16.toString())
                )
                .setPositiveText(analyticsTracker.getString(R.string.yes))
                .setNegativeText(analyticsTracker.getString(R.string.no))
                .setCallback(object : ActionListener {

                    // Both answers dispatch code 1 with the timeline's video items. Only the
                    // positive path discards drafts, and only the negative path clears the story's
                    // draft flag.
                    override fun onPositive(vararg data: Any) {
                        DraftRepository.discard(context)
                        dispatcher?.dispatch(
                            1,
                            mTimeline.getVideoItems()
                        )
                    }

                    override fun onNegative(vararg data: Any) {
                        mStoryObject.isDraft = false
                        dispatcher?.dispatch(
                            1,
                            mTimeline.getVideoItems()
                        )
                    }
                })

        // The dialog is built but not shown here; it is handed to DraftWarningCallback.
        DraftRepository.save(DraftWarningCallback(dialog, this))
    }

    // =============================
    // FX tab
    // =============================

    private fun releaseFxTab() {

        // The existing fx tab fragment is removed if present. The tab is shown and the scene reset
        // whether or not one existed.
        fxTabFragment?.let {
            childFragmentManager.o().n(it).h()
        }

        showFxTab()

        resetRenderScene()
    }

    // =============================
    // Delete recording
    // =============================

    private fun showDeleteLastRecordingDialog() {

        BaseDialog.DialogBuilder()
            .setActivity(activity)
            .setCancelable(true)
            .setTitle(
                analyticsTracker.getString(R.string.delete_last_rec_title)
            )
            .setMessage(
                analyticsTracker.getString(R.string.delete_last_rec_msg)
            )
            .setPositiveText(
                analyticsTracker.getString(com.dorririx.common.R.string.delete)
            )
            .setNegativeText(
                analyticsTracker.getString(com.dorririx.common.R.string.cancel)
            )
            .setCallback(object : ActionListener {

                override fun onPositive(vararg data: Any) {
                    // The empty-timeline check follows the removal, since deleting the last
                    // recording can leave the timeline empty.
                    discardLastRecording()
                    discardEmptyTimeline()
                }

                override fun onNegative(vararg data: Any) {}

            })
            .build()
            .show()
    }

    // =============================
    // Camera
    // =============================

    private fun setupCamera() {

        val callback = object : CameraStateCallback {

            override fun onCameraOpened() {
                Logger.log(logTag, "onCameraOpened")
            }

            override fun onCameraReady() {

                // Ready callbacks arriving after the fragment is no longer active are ignored.
                if (!isActive()) return

                resetFilterView()

                // The preview restarts only for an editable story with a live camera session and
                // while the fog tip is off.
                if (getStory()
                        .isEditable &&
                    CameraSessionHolder.get() != null &&
                    !fogTipEnabled
                ) {
                    restartCameraPreview()
                }
            }

            override fun onCameraDisconnected() {
                Logger.log(logTag, "onCameraDisconnected")
            }

            override fun onCameraError(errCode: Int) {
                Logger.log(logTag, "onCameraError")
            }

            override fun onPreviewStarted() {}

            override fun onPreviewStopped() {}
        }

        // Facing is reset to the rear camera before the render fragment is created.
        isFrontFacing = false
        getCameraContainer().visibility = View.VISIBLE

        mRenderFragment =
            RenderFragment.create(
                callback,
                getStoryInfo(),
                1
            )
    }

    // =============================
    // Playback speed
    // =============================

    private fun setPlaybackSpeed(speed: Int) {

        val scale = mRenderFragment.applySpeed(speed)

        // Only speeds whose scale differs from 1 are tracked, e.g. a scale of 2.0 is sent as
        // "2.0".
        if (scale != 1f) {

            EventTracker.track(
                "creation_feat_speed",
                DorririxEventMap().apply {
                    put("speed", scale.toString())
                }
            )
        }
    }

    private fun showHintPopup() {
        // location[1] is the close button's window y. The popup sits 178 dp above it, e.g. at
        // density 3, 1800 - 534 = 1266.
        val location = IntArray(2)
        getCloseButton().getLocationInWindow(location)
        fxSelectionState.show(
            context, 25, rootView,
            null, null, location[1] - DimensionUtils.dpToPx(178f)
        )
    }

    // =============================
    // Progress bar
    // =============================

    private fun getCameraMode(): CameraMode =
        actionListener?.getSelectedMode() ?: cameraMode

    private fun updateProgressBar() {

        val timeline = mTimeline

        // When the progress bar is hidden nothing is recomputed, so frameCount keeps its previous
        // value.
        if (getProgressView().visibility != View.VISIBLE) return

        getProgressView().reset()
        getProgressView().setTotal(maxDurationMillis, recordingDuration)

        // frameCount ends as the time left after all segments. For example, 15000 - 4000 - 3000 =
        // 8000.
        frameCount = recordingDuration

        for (i in 0 until timeline.getMediaItemCount()) {

            // Items without an entry add no segment and reduce nothing.
            val entry = timeline.getMediaItemAt(i)?.entry ?: continue

            getProgressView().addSegment(
                entry.itemId,
                entry.previewDuration
            )

            frameCount -= entry.previewDuration.toInt()
        }
    }

    // =============================
    // Flash hint
    // =============================

    private fun showFlashHint() {

        if (!mRenderFragment.isBusy &&
            !mRenderFragment.hasFlashSupport()
        ) {
            getActionsLayout().showIconHint("flash")
        }
    }

    private fun showLutName(lutName: String, scaleToBeLarge: Boolean) {

        // Size 100 is used for the enlarged label and 34 otherwise.
        getModeLabel().textSize = if (scaleToBeLarge) 100f else 34f

        getModeLabel().text = lutName

        getModeLabel().visibility = View.VISIBLE

        // Dropping the earlier pending runnable keeps it from hiding the new label before its own
        // delay runs out.
        getModeLabel().removeCallbacks(getLongPressRunnable())

        // The label stays 70 ms per character, clamped to 500–800 ms. For example, 4 characters
        // gives 280, raised to 500; 10 gives 700; 15 gives 1050, capped at 800.
        val delay = (lutName.length * 70).coerceIn(500, 800)

        getModeLabel().postDelayed(getLongPressRunnable(), delay.toLong())
    }

}
