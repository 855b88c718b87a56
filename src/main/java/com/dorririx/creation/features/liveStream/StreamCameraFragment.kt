package com.dorririx.creation.features.liveStream

import remoteconfig.RemoteConfigHolder
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import overlay.OverlayState
import chat.ChatViewModel
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.core.live.ui.ProfileLiveWidgetView
import com.dorririx.common.baseui.ReactionStreamView
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.invisible
import com.dorririx.common.extentions.show
import com.dorririx.common.extentions.visible
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DurationFormatter
import com.dorririx.common.utils.PathParser
import com.dorririx.common.utils.ToastUtils
import com.dorririx.common.utils.throttleLatestKotlin as throttle
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.gifting.GiftAnimationModel
import com.dorririx.core.rtmmodel.AvCreatedLiveAction
import com.dorririx.core.rtmmodel.RtmParamsMessage
import com.dorririx.core.rtmmodel.RtmParamsPayload
import com.dorririx.core.rtmmodel.RtmPayload
import com.dorririx.core.rtmmodel.MuteRtmData
import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.core.rtmmodel.RequestBoardData
import com.dorririx.core.rtmmodel.RequestBoardRtmData
import com.dorririx.creation.R
import com.dorririx.creation.camera.CameraSettingsState
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.creationactions.CreationActionVisibility
import com.dorririx.creation.creationactions.CreationOptionsView
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.features.RequestBoard.RequestBoardMapper
import com.dorririx.creation.features.liveStream.ama.AMAEntity
import com.dorririx.creation.features.liveStream.ama.AMAManager
import com.dorririx.creation.features.liveStream.ama.AMAView
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.features.liveStream.comments.views.CreationCommentView
import com.dorririx.creation.features.liveStream.liveui.LiveGridItemContentView
import com.dorririx.creation.features.liveStream.navigator.StreamCameraNavigator
import com.dorririx.creation.features.liveStream.qna.PollEntity
import com.dorririx.creation.features.liveStream.view.AvTextureView
import com.dorririx.creation.features.liveStream.view.ActionsView
import com.dorririx.creation.features.liveStream.view.CreationSideBarMenu
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.liveStream.view.SideBarItems
import com.dorririx.creation.features.liveStream.view.StreamActionsProvider
import com.dorririx.creation.features.liveStream.viewlistener.StreamCameraListener
import com.dorririx.creation.features.utils.AvLayoutResolver
import com.dorririx.creation.features.utils.LiveStreamUserResolver
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.fragments.BaseCameraModeFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.creation.fx.FxManager
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.gles.Utils
import com.dorririx.creation.graphics.scenes.SceneDataType
import com.dorririx.creation.presentation.viewmodels.RequestBoardMinimizeViewModel
import com.dorririx.creation.presentation.viewmodels.StreamingPlayerVM
import com.dorririx.creation.presentation.viewmodels.qnaController
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.dialogs.EditTextDialog
import com.dorririx.creation.views.AvPlayerOverlayData
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.creation.views.PlaybackState
import com.dorririx.dorririx_live_ui.presentation.abstraction.StreamController
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridItemBaseView
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridLayout
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_vibe_common_api.abstraction.VibeRtmDataSourceType
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.PlaybackState as VibePlaybackState
import com.dorririx.lib_vibe_common_api.data.VibeState
import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCameraInfoProvider
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasInfo
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.platform.gifting.GiftAnimationView
import com.dorririx.dorririx_live_ui.presentation.abstraction.SwapButtonClickListener
import com.dorririx.core.rtmmodel.AlraRexData
import kq.HostItem
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridAdapter
import lq.LiveStreamController
import mg.isNotNull
import mg.isVibeEnabled
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.component.get
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import vh.RenderConfig
import resource.ResourceProvider
import shapes.ShapesRepository
import streamstate.isActive
import th.HostEntry
import theme.GlobalTheme
import vibe.canvas.CanvasController
import vibe.canvas.CanvasControllerFactory
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.CanvasScreen
import vibe.canvas.VibeViewInfo
import vibe.canvas.CanvasHeaderState
import analytics.core.EventDao
import app.gating.LiveFeatureGates
import com.dorririx.creation.features.utils.createLiveUserData
import com.dorririx.common.extentions.findIndexOrNull
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.common.utils.throttleLatestKotlin
import com.dorririx.creation.fragments.CameraFragmentCallbacks
import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.common.live.comment.presentation.CommentInteractionListener
import app.model.BaseItem

/**
 * Besides being a camera mode, the fragment answers its own button clicks in onClick, takes the
 * live sheets' callbacks as a LiveStreamListener and owns a Koin scope as an
 * AndroidScopeComponent.
 */
class StreamCameraFragment :
    BaseCameraModeFragment(),
    View.OnClickListener,
    LiveStreamListener,
    AndroidScopeComponent {

    /**
     * The scope is created when the fragment object is built, keyed by this instance's scope id
     * and name; chatViewModel is the one object this class resolves from it.
     */
    override val scope: Scope = getKoin().createScope(getScopeId(), getScopeName(), this)

    /**
     * Supplies the strings and colours for titles, sheet entries and the container gradient; it is
     * only read once the fragment is attached.
     */
    val resourceProvider: ResourceProvider by inject()

    /**
     * Holds the title typed before going live; its text becomes the stream name in
     * InitInputConfig, and updateProfileText overwrites it with a chosen or scheduled title.
     */
    private val editTitleText: EditText by bindView(R.id.edit_title_text)

    private val userName: TextView by bindView(R.id.user_name)

    /**
     * A TextView on R.id.live_count; updateLiveUi gives it the host-mode visibility and the polls
     * observer shows it once a non-empty poll list arrives.
     */
    private val imageTextLayout: TextView by bindView(R.id.live_count)

    /**
     * Looked up lazily with requireView, so the first read must come after the view exists;
     * hideLiveViews hides it and updateLiveUi shows it for host and co-host alike.
     */
    private val liveStreamActiveGroup: Group by lazy {
        requireView().requireViewById(R.id.live_stream_active_group)
    }

    private val coinLayout: TextView by bindView(R.id.coin_layout)

    private val profileView: ImageView by bindView(R.id.profile_view)

    private val badInternet: TextView by bindView(R.id.bad_internet)

    /**
     * Hidden in the pre-live state, given the host-mode visibility once live, and toggled by
     * setBlankMode when the camera scales.
     */
    private val blankView: View by bindView(R.id.blank_view)

    private val liveStreamViews: ViewGroup by bindView(R.id.live_stream_views)

    /**
     * Scoped to this fragment; it holds the stream init, the RTC client, the RTM and event flows
     * and the logger that most steps here reach through getLogger().
     */
    internal val creationStreamVM: CreationStreamVM by viewModels()

    private val preLiveStreamViews: ViewGroup by bindView(R.id.pre_live_stream_views)

    private val goLiveButton: TextView by bindView(R.id.go_live_btn)

    private val goLiveText: TextView by bindView(R.id.go_live_text)

    /**
     * Null until a start has fetched it (host) or read it from the arguments (co-host), and set
     * back to null by exitStream; every step that reads it through ?. or ?.let does nothing while
     * it is null.
     */
    internal var streamInitModel: StreamInitModel? = null

    private var isStreamInitialized = false

    private val effectsView: View by bindView(R.id.effects)

    /**
     * Built in code rather than bound from the layout; initRtcRtmObservers starts its scope,
     * exitStream stops it, and setBlankMode hides or shows it.
     */
    private val reactionStreamView: ReactionStreamView by lazy { ReactionStreamView(requireContext()) }

    private val polls: View by bindView(R.id.polls)

    private val amaButton: ImageTextLayoutView by lazy {
        requireView().requireViewById<ImageTextLayoutView>(R.id.ama_button)
    }

    private val amaView: AMAView by lazy { requireView().requireViewById(R.id.ama_view) }

    private val invite: View by bindView(R.id.invite)

    private val creationOptionsView: CreationOptionsView by lazy { requireView().requireViewById(R.id.techView) }

    private val liveGridView: GridView by bindView(R.id.liveGridView)

    internal val liveGridViewGradient: View by lazy {
        requireView().requireViewById(R.id.live_grid_view_gradient)
    }

    private val commentView: View by bindView(R.id.comment_view)

    private val editTitleLayout: View by bindView(R.id.edit_title_layout)

    private val dummyBackIcon: IconUnitView by lazy { requireView().requireViewById(R.id.dummyBackIcon) }

    private val addAvMediaView: ImageView by bindView(R.id.add_media)

    /**
     * The running start launched by the go-live button or by onActivityReady for a co-host;
     * exitStream cancels and clears it.
     */
    private var collectJob: Job? = null

    /**
     * The balance-polling loop of startCoinFetchCalls; a new call cancels the previous loop first,
     * and cancelStreamJob stops it.
     */
    private var coinFetchJob: Job? = null

    // Shared with the parent fragment rather than scoped to this one
    internal val liveEnhancementVM by viewModels<LiveEnhancementViewModel>(ownerProducer = { requireParentFragment() })

    private val scheduleViewModel: ScheduleVM by viewModels()

    private val preLiveVM: PreLiveVM by viewModels()

    /**
     * Activity-scoped, so the coin balance it holds is shared with other fragments of the same
     * activity.
     */
    private val liveUserInteractionViewModel by activityViewModels<LiveUserInteractionViewModel>()

    private val interactiveQnaViewModel by viewModels<InteractiveQnaViewModel>()

    internal val requestBoardMinimizeViewModel: RequestBoardMinimizeViewModel by viewModels()

    internal val streamingPlayerViewModel: StreamingPlayerVM by viewModels()

    private var observeJob: Job? = null

    private var timerJob: Job? = null

    /**
     * Reused for every three-dots sheet: showThreeDotsMenu clears it and refills it before handing
     * it to the navigator, so entries never carry over from an earlier sheet.
     */
    private val creationActions = arrayListOf<CreationAction>()

    /**
     * Feeds the compose side bar built in initCreationOptionMenu; the front-camera flip listener,
     * initiateVibeFragment and micAction each replace its whole list rather than editing it in
     * place.
     */
    private val creationActionsFlow = MutableStateFlow<List<CreationAction>>(listOf())

    /**
     * True unless newInstance got a co-host init model; it decides whether the init model is
     * fetched or read from the arguments, the grid adapter's mode (1 host, 2 co-host), which
     * controls show, and whether host-only steps such as AMA, polls, swaps and mute requests run.
     */
    private var isHostMode: Boolean = true

    /**
     * This screen's own repo of host entries; its hosts flow feeds the grid adapter, its size
     * LiveData drives handleSizeChange, and its coHosts map backs the three-dots sheet.
     */
    internal val liveCoHostRepo by lazy { LiveCoHostRepo() }

    /**
     * Set only in initRtmSourceForVibe when vibe is enabled; while it is null, updateTitle and
     * showRemoteLiveCount leave the header alone and beginStreaming skips the vibe fragment.
     */
    private var cameraHelper: CanvasHeaderState? = null

    /**
     * Mirrors the last flag passed to setLiveEnabled.
     */
    private var isCoHostInvited: Boolean = false

    /**
     * Turns the fx JSON of RTM meta params into filters; setUtilParams routes the fx it selects to
     * the parent camera.
     */
    private var fxHandler: FxManager = FxManager()

    private val debugInfo: TextView by bindView(R.id.debug_Info)

    private val childFragContainer: FrameLayout by bindView(R.id.child_frag_container)

    private val composeContainer: ComposeView by lazy { requireView().requireViewById(R.id.composeView) }

    private val creationSideMenuBarClickListener: View by bindView(R.id.creation_side_menu_bar_click_listener)

    /**
     * Starts at 4; action 8 replaces it, onStreamStateChanged reapplies it through setVideoProfile
     * once a host is live, and the settings sheet's audio-mode entry is built with it.
     */
    private var audioMode: Int = 4

    internal val amaManager: AMAManager by inject()

    /**
     * Used only by startEventFlushJob, to trim the stored analytics events.
     */
    private val requestRepo: EventDao by inject()

    /**
     * Built on first use with this fragment for both constructor arguments; the navigator property
     * below returns this same instance.
     */
    private val streamCameraNavigator by lazy {
        StreamCameraNavigator(
            this,
            this
        )
    }

    /**
     * Reads creationStreamVM's logger once, on first access; onViewCreated sets that logger before
     * initGridView or any click can first reach this, so the listener gets the logger rather than
     * null.
     */
    private val streamViewListener by lazy {
        StreamCameraListener(
            this@StreamCameraFragment,
            streamCameraNavigator,
            creationStreamVM.getLogger()
        )
    }

    /**
     * Resolved from Koin when the fragment object is built; onViewCreated hands it to
     * creationStreamVM and the schedule view model, and its sub-loggers to the request board and
     * polls.
     */
    internal val creationLogger: CreationLoggerImp = get()

    private var isEnding: Boolean = false

    private var isBackgrounded: Boolean = false

    /**
     * The vibe singleton's creator scope, as the vibe camera takes it; the vibe objects are
     * resolved from it only on first use.
     */
    private val vibeCreatorScope: VibeCreatorScope by lazy {
        GlobalContext.get().get<VibeSingletonScope>().scope.get()
    }

    private var retryCount = 0

    private var maxRetryCount = 3

    /**
     * Logs the IllegalStateException that showing the title dialog or the viewers list can raise.
     */
    private val crashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    /**
     * Posts a Loading result holding the percentage and an optional string id; the start path
     * posts 30, 30, 60, 80, 90 and 100 in turn, and an Error result on the same LiveData triggers
     * showStartError in initViewModelObservers.
     */
    private fun showProgress(progress: Int, progressTextId: Int?) {
        creationStreamVM.postCancellable(NetworkResult.Loading(CancellableModel(progress, progressTextId)))
    }

    /**
     * Reloads the cached board in the background; setting logged to true lets
     * onRequestBoardFinished send the empty board once when a winner closes it.
     */
    private fun getRequestBoardDetailOffline() {
        lifecycleScope.launch {
            val cached = requestBoardMinimizeViewModel.fetchRequestBoardWrapper()
            if (cached != null) {
                requestBoardMinimizeViewModel.logged = true
                applyRequestBoard(cached)
            }
        }
    }

    /**
     * A no-op RenderCallback so each listener overrides only the calls it needs: beginStreaming
     * overrides onPrepared alone, and exitStream passes an empty subclass.
     */
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onStart() {}
        override fun onRendered(config: RenderConfig?) {}
        override fun onCancel(config: RenderConfig?) {}
        override fun onComplete(config: RenderConfig?) {}
        override fun onError(config: RenderConfig?, error: Boolean) {}
        override fun onFrame(config: RenderConfig?, timestampUs: Long) {}
        override fun onPrepared(config: RenderConfig?) {}
        override fun onStop() {}
        override fun onProgress(config: RenderConfig?, timestamp: Long) {}
    }

    /**
     * The navigator this screen made for its sheets and dialogs.
     */
    private val navigator : StreamCameraNavigator by lazy {
        streamCameraNavigator
    }

    /**
     * The camera screen hosting this one, which hears the stream's state, mute and fx; null when
     * detached or hosted elsewhere.
     */
    private val cameraActionListener: CameraFragment?
        get() = parentFragment as? CameraFragment

    /**
     * The camera hears Started once the stream is live (state 4) and Stopped in the pre-live state
     * (0); the states between are pending.
     */
    private fun mapStreamState(state: Int): StreamState = when (state) {
        4 -> StreamState.Started
        0 -> StreamState.Stopped
        else -> StreamState.Pending
    }

    // Long presses left before the debug toggle switches streaming back on.
    private var longClickCount = 0

    /**
     * The state is stored before the views are applied, because setLiveEnabled(false) later
     * re-applies whatever streamStatus holds.
     */
    internal fun applyLiveState(state: Int) {
        streamStatus = state
        applyStateVisibility(streamStatus)
        // The per-state work runs after the layout: 3 begins streaming, and 4 on a host publishes
        // the stream id and reapplies the audio settings.
        onStreamStateChanged(state)
    }

    /**
     * Holds the overlay and media collectors of the creator's grid tile; setupAVViewObservers
     * cancels it before starting new ones, so only the newest own tile gets updates.
     */
    private var jobSingleD : Job? = null

    /**
     * The parent hears the mapped state first, then the live views are hidden and the count made
     * invisible before the branch for the state brings its views back. States 2 and 3 match no
     * branch and leave everything hidden: for example 3 sends Pending to the parent and nothing
     * shows until onPrepared moves to 4.
     */
    private fun applyStateVisibility(state: Int) {
        cameraActionListener?.onStreamStateChanged(mapStreamState(state))
        hideLiveViews()
        countTextView.invisible()
        when (state) {
            0 -> {
                // Pre-live: the parent's live control is turned off, the pre-live views rebuilt
                // and the blank view hidden.
                cameraActionListener?.setLiveEnabled(false)
                setupPreLiveViews()
                blankView.hide()
            }

            1 -> {
                // Going live: the going-live dialog opens and the parent's live control is enabled
                // while the start runs.
                navigator.showGoingLiveDialog()
                cameraActionListener?.setLiveEnabled(true)
            }

            4 -> {
                cameraActionListener?.setLiveEnabled(false)
                // The mic state goes to the RTC engine; when there is no RTC client, or the engine
                // refuses it, the mute callback is skipped.
                if (creationStreamVM.getRtcClient()?.setLocalAudioEnabled(liveEnhancementVM.isMicEnabled()) == true) {
                    cameraActionListener?.onMuteChanged(!liveEnhancementVM.isMicEnabled())
                }
                // The live views come back last, after the parent has heard the state and the mic
                // has been applied.
                updateLiveUi()
            }
        }
    }

    /**
     * True hides the live views; false lays out the current streamStatus again. In both cases the
     * parent hears the flag and isCoHostInvited keeps it.
     */
    private fun setLiveEnabled(isLiveEnabled: Boolean) {
        if (isLiveEnabled) {
            hideLiveViews()
        } else {
            applyStateVisibility(streamStatus)
        }
        cameraActionListener?.setLiveEnabled(isLiveEnabled)
        isCoHostInvited = isLiveEnabled
    }

    // Debug toggle: a long press turns streaming off, three more turn it back on.
    private fun setupLongClickListener() {
        goLiveButton.setOnLongClickListener {
            // Trace: at 0 a press sets the count to 3 and turns streaming off; the next presses
            // take it to 2, 1 and 0, and the one reaching 0 turns streaming on and writes enabled
            // to the debug view.
            if (longClickCount <= 0) {
                longClickCount = 3
                creationStreamVM.setStreamActive(false)
                debugInfo.visibility = View.GONE
            } else {
                longClickCount--
                if (longClickCount == 0) {
                    creationStreamVM.setStreamActive(true)
                    debugInfo.visibility = View.VISIBLE
                    debugInfo.text = "enabled"
                }
            }
            // Returning true consumes the long press, so no click on the go-live button follows
            // it.
            true
        }
    }

    private fun updateTitle(
        streamName: String?,
        participantSuffix: String? = null
    ) {
        // A missing name falls back to the stored live title for a host; a co-host with no name
        // passes null to the header.
        val finalTitle = streamName ?: if (isHostMode) LiveStreamUtils.liveTitle else null

        // Nothing is set while the vibe header is absent.
        cameraHelper?.setHeader(finalTitle, participantSuffix)
    }

    /**
     * Writes this user's tile into the co-host repo. The RTC id falls back to -1 without an init
     * model, the id the grid treats as the own tile.
     */
    internal fun addOwnEntry(needResume: Boolean) {
        lifecycleScope.launch {
            // With an active stream the entry is a role-1 host entry that is also added to the RTC
            // order; otherwise it is stored as the own entry with role 2 and no order change.
            if (isStreamActive) {
                val rtcId = streamInitModel?.rtcConfig?.userCommId ?: -1
                liveCoHostRepo.updateHostEntry(
                    HostEntry(
                        rtcId = rtcId,
                        order = null,
                        role = 1,
                        audio = liveEnhancementVM.isMicEnabled()
                    ), true
                )
                liveCoHostRepo.addIdToRtcOrder(rtcId)
            } else {
                liveCoHostRepo.updateOwnEntry(
                    HostEntry(
                        rtcId = streamInitModel?.rtcConfig?.userCommId
                            ?: -1,
                        order = null,
                        role = 2,
                        audio = liveEnhancementVM.isMicEnabled()
                    )
                )
            }

            // The grid reloads only when the caller asks to resume; initGridView passes false.
            if (needResume) liveGridLayout.reload()
        }
    }

    /**
     * The render has started for the stream: the stream and the session are logged (when a
     * logger is set) and the progress reaches 100.
     */
    private fun renderPrepareListenerOnStarted() {
        creationStreamVM.getLogger()?.run {
            val model = streamInitModel
            initStream(model?.channelId, model?.streamId, model?.simulcastEnabled, model?.multicastEnabled)
            // The entry source comes from the arguments newInstance filled in.
            startSession(arguments?.getString("live_entry_source"))
        }
        showProgress(100, null)
    }

    /**
     * Raises the progress to 90 and starts the render preview; the rest of going live waits for
     * onPrepared.
     */
    private fun beginStreaming() {
        showProgress(90, null)
        reportNetworkError()
        val renderPrepareListener = object : RenderCallbackAdapter() {

            override fun onPrepared(config: RenderConfig?) {
                // Logging and the final 100 progress hop to Main through lifecycleScope, while the
                // state switch below runs on the callback's own thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    renderPrepareListenerOnStarted()
                }
                // The guard keeps a repeated onPrepared from redoing the live switch once the
                // state is already 4.
                if (streamStatus != 4) {
                    applyLiveState(4)
                    getRenderFragment()?.setDisplayType(Utils.DisplayType.LIVE_GRID)
                    // The grid is shown; with a vibe session the vibe fragment too.
                    liveGridLayout.show()
                    if (cameraHelper.isNotNull()) {
                        initiateVibeFragment()
                    }
                    // Set to true only here; exitStream sets it back to false.
                    isLiveStarted = true
                    creationStreamVM.setStreamActive(true)
                }
            }

        }
        // The listener reaches the render fragment with the preview call; without a render
        // fragment nothing starts and the state stays where the start left it.
        getRenderFragment()?.startPreview(null, 1, 25, renderPrepareListener)
    }

    private fun setUtilParams() {
        // AMA views are attached only for a host with AMA on by default; exitStream releases the
        // manager under the same test.
        if (CreationConfig.featureConfig.liveStreamConfig.defaultAMA && isHostMode) {
            amaManager.attachViews(commentView, amaView, amaButton)
        }
        // The fx handler's picks go to the parent camera when it is a CameraFragment.
        val fxActionListener: (FxModel) -> Unit = {
            cameraActionListener?.onFxSelected(it)
        }
        fxHandler.setListeners(fxActionListener)
    }

    private fun showStartError() {
        // The stream is exited first, then the parent camera closed and a short failure toast
        // shown.
        exitStream()
        (parentFragment as CameraFragment).closeFragment()
        ToastUtils.showShortToast("Something went wrong. Couldn't start streaming")
    }

    /**
     * The count goes to the count view, the pre-live widget and, when it is set, the vibe header.
     */
    internal fun showRemoteLiveCount(count: Long) {
        countTextView.show()
        preLiveController.setLiveCount(count)

        cameraHelper?.setCount(count)

    }

    private fun updateProfileText(titleText: String) {
        // A blank title changes nothing, so a scheduled stream with a blank type keeps the current
        // title.
        if (titleText.isBlank()) {
            return
        }
        editTitleText.setText(titleText)
        // A host shows its title with its own profile image; a co-host shows the live_with text
        // with no image until a host update names the host.
        if (isHostMode) {
            preLiveController.fill(
                titleText,
                UserSessionManager.getInstance().user?.image
            )
        } else {
            preLiveController.fill(
                resourceProvider.getString(R.string.live_with) + " ...",
                null
            )
        }
        // Stored in LiveStreamUtils, where the title dialog, updateTitle and closeStream read the
        // newest title.
        LiveStreamUtils.setLiveTitle(titleText)
    }

    private fun setupAVViewObservers(creatorLiveGridItem: AvTextureView) {
        // Both collectors below run in one IO job: overlay changes reach the tile on Main, and
        // media changes go through collectLatest, so a newer media item cancels the handling of an
        // older one still suspended.
        jobSingleD?.cancel()
        jobSingleD = lifecycleScope.launch(Dispatchers.IO) {
            launch { qnaView.overlayState.collect { overlay -> onOverlayStateChanged(creatorLiveGridItem, overlay) } }
            qnaView.getMediaFlow().collectLatest { media ->
                creatorLiveGridItem.onMediaChanged(media)
            }
        }
        // Taps on the tile's player controls come back through handleAVPlayerControlOverlay.
        creatorLiveGridItem.setAVUIObserver { data ->
            handleAVPlayerControlOverlay(data)
        }
    }

    private suspend fun onOverlayStateChanged(itemBinding: AvTextureView, overlay: OverlayState) {
        // Binding the overlay touches views, so it runs on Main; withContext then returns to the
        // caller's dispatcher for the logger call.
        withContext(Dispatchers.Main) {
            itemBinding.bindOverlay(overlay)
        }
        creationStreamVM.getLogger()?.onPlaybackStateChanged(overlay, qnaView.currentMediaItem)
    }

    private fun reportNetworkError() {
        creationStreamVM.postCancellable(
            NetworkResult.Failure(
                Exception()
            )
        )
    }

    private fun updateLiveUi() {
        // A co-host session hides the creator-only controls.
        val visibility = if (!isHostMode) View.GONE else View.VISIBLE
        liveStreamViews.visibility = visibility
        preLiveController.closeBtn.visibility = visibility
        preLiveController.visibility = visibility
        dummyBackIcon.hide()
        imageTextLayout.visibility = visibility
        // The active group shows for host and co-host alike, and the dummy back icon is always
        // hidden once live.
        liveStreamActiveGroup.show()
        blankView.visibility = visibility
        countTextView.visibility = visibility
        viewerCountView.visibility = visibility
        configureViews()
        // This runs after configureViews, so these controls stay hidden for a co-host whatever
        // that call set.
        if (!isHostMode) {
            effectsView.hide()
            polls.hide()
            amaButton.hide()
            addAvMedia.hide()
            invite.hide()
        }
    }

    /**
     * True from onPrepared's switch to live until exitStream.
     */
    private var isLiveStarted: Boolean = false

    /**
     * The stream state code: 0 pre-live, 1 going live, 4 live; onBackPressed, exitStream and
     * setBlankMode branch on it.
     */
    internal var streamStatus = 0

    /**
     * Resolved from this fragment's own Koin scope on first use; it gates the RTM read source, the
     * vibe source and the AV player observer.
     */
    private val chatViewModel: ChatViewModel by lazy { scope.get() }

    /**
     * Taken from the vibe creator scope on first use and handed to the pre-live view model.
     */
    private val widgetScope: WidgetScope by lazy { vibeCreatorScope.get() }

    /**
     * Builds one canvas controller per host entry, plus one for the AV host, and gives the list to
     * the canvas screen. Trace: entries 101 and 202, with 202 screen casting, alraRex set and AV
     * id 303 give items 101, 202 and 303; 202 gets the cropped AV view, 101 and 303 the hidden
     * view since someone casts. If 101 is the own RTC id it gets the camera controller, while 202
     * and 303 get co-host controllers.
     */
    private fun createFactoryAndEmit(parsedList: List<HostEntry>, alraRex: AlraRexData?) {
        val hostItems = parsedList.map { HostItem(it.rtcId) }.toMutableList()

        // -1 means nobody is screen casting.
        val screenCastHostId = parsedList.firstOrNull { it.isScreenCasting }?.rtcId ?: -1

        if (alraRex != null) {
            // The AV host (the stream's AV RTC id) is appended last with stream type 3, which sends
            // it to the player branch below unless someone is screen casting.
            streamInitModel?.avRtcConfig?.userCommId?.let { hostItems.add(HostItem(it, 3)) }
        }

        val canvases = ArrayList<CanvasController>()
        hostItems.forEach { item ->
            val viewInfo = when {
                // The screen-casting host is shown with a fixed player state
                item.uid == screenCastHostId -> VibeViewInfo(
                    null,
                    VibeState.AVVibeView(false, MutableStateFlow(VibePlaybackState.Active(false))),
                    scaleType = ViewScaleType.CROP
                )
                item.urlType != 3 || screenCastHostId != -1 -> VibeViewInfo(
                    streamInitModel?.shapeID,
                    VibeState.HiddenVibeView
                )
                // Remote AV host, drawn with its own aspect ratio and scale type
                else -> {
                    val request = VibeState.AVVibeView(isHostMode, streamingPlayerViewModel.playerState
                        .map { state -> state?.let { VibePlaybackState.Active(it.isPause == true) } ?: VibePlaybackState.Stopped }
                        .stateIn(lifecycleScope, SharingStarted.Eagerly, VibePlaybackState.Stopped))
                    // Without alraRex, or with a scale type index outside ViewScaleType, this item
                    // gets no canvas at all.
                    if (alraRex == null) return@forEach
                    val scaleType = ViewScaleType.values().getOrNull(alraRex.scaleType ?: -1) ?: return@forEach
                    // For example, a "720x1280" stream gives an aspect of 0.5625.
                    val size = alraRex.resolution?.split("x")?.mapNotNull { it.toFloatOrNull() }
                    VibeViewInfo(
                        null,
                        request,
                        aspectRatio = if (size?.size == 2) size[0] / size[1] else 9f / 16f,
                        scaleType = scaleType
                    )
                }
            }

            // The placeholder id -1 always gets the camera controller.
            if (item.uid != -1) {
                val hostUid = streamInitModel?.rtcConfig?.userCommId
                // With no stream model, every item with a real id counts as a co-host.
                val isHostItem = hostUid != null && item.uid == hostUid
                if (!isHostItem) {
                    // The co-host's RTC video, drawn on the stream's RTC engine.
                    val canvas = VibeCoHostController(creationStreamVM.getRtcClient() ?: return@forEach, requireContext(), item.uid)
                    val coHostInfoProvider = vibeCreatorScope.get<CanvasInfoProvider>(named("vibe_coHost")) {
                        parametersOf(item.uid, viewInfo)
                    } as CoHostCameraInfoProvider
                    val canvasFactory = vibeCreatorScope.get<CanvasControllerFactory<CoHostCameraInfoProvider>>(named("vibe_coHost")) {
                        parametersOf(canvas)
                    }
                    canvases.add(canvasFactory.createController(coHostInfoProvider))
                    return@forEach
                }
            }

            // Without a render fragment the own item gets no canvas.
            getRenderFragment()?.let { renderFragment ->
                val canvas = VibeCameraController(renderFragment)
                val hostInfoProvider = vibeCreatorScope.get<CanvasInfoProvider>(named("vibe_host")) {
                    parametersOf(item.uid, viewInfo)
                } as HostCanvasInfo
                val canvasFactory = vibeCreatorScope.get<CanvasControllerFactory<HostCanvasInfo>>(named("vibe_host")) {
                    parametersOf(canvas)
                }
                canvases.add(canvasFactory.createController(hostInfoProvider))
            }
        }

        // The list built above goes to the canvas screen in one call.
        vibeCreatorScope.get<CanvasScreen>().canvasList.setCanvasViewModels(canvases)
    }

    private fun showEditTitleDialog() {
        // The dialog saves the edited text through updateProfileText; showing a dialog after the
        // state is saved throws IllegalStateException, which is logged instead of crashing.
        try {
            val title = LiveStreamUtils.liveTitle
            EditTextDialog.newInstance({ text -> updateProfileText(text) }, title).show(
                parentFragmentManager,
                EditTextDialog::class.java.name
            )
        } catch (e: IllegalStateException) {
            crashReportingManager.logException(e)
        }
    }

    internal fun dispatchLikeReaction() {
        // Each call shows one filled heart in the reaction stream.
        lifecycleScope.launch {
            reactionStreamView.showReaction(com.dorririx.common.R.drawable.ic_icon_heart_filled_36dp)
        }
    }

    /**
     * Each gift builds a fresh animation view placed a third of the screen down, less 10dp: on a
     * 2400px-tall screen the top padding is 800px minus 10dp. The call returns null without a
     * context.
     */
    internal suspend fun showGiftAnimation(giftAnimationModel: GiftAnimationModel) =
        withContext(Dispatchers.Main) {
            val context = context ?: return@withContext null
            giftAnimationView = GiftAnimationView(context)
            // A host's view shows the gift's details.
            giftAnimationView?.setShowDetails(showGiftDetails)
            giftAnimationView?.let { animationView ->
                (view as ConstraintLayout).addView(animationView)
                animationView.setPadding(
                    DimensionUtils.dpToPx(0f),
                    DimensionUtils.screenHeight() / 3 - DimensionUtils.dpToPx(10f),
                    DimensionUtils.dpToPx(0f),
                    DimensionUtils.dpToPx(0f)
                )
            }
            giftAnimationView?.let { animationView ->
                animationView.setGiftModel(giftAnimationModel)
                animationView.playAnimation()
            }
            // After playAnimation returns, the view is removed if it is still this fragment's
            // child.
            if (giftAnimationView?.parent == view) {
                (view as ViewGroup).removeView(giftAnimationView)
            }
            Unit
        }

    /**
     * Always resets the preview, stops the reactions, empties the grid and ends the logger
     * session. From pre-live, or with no init model, it returns true; otherwise the model is
     * cleared before the end request, and the state drops to 0, so a repeated call returns true.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun exitStream(
        exitSource: String? = null,
        moderatorId: String? = null,
        role: Int? = null
    ): Boolean {
        getRenderFragment()?.setupPreview(null, 0, 0, object : RenderCallbackAdapter() {})
        reactionStreamView.stopScope()
        liveGridLayout.replaceItems(emptyList())
        creationStreamVM.getLogger()?.endSession(exitSource, isHostMode, moderatorId, role)
        if (streamStatus == 0) {
            return true
        }
        var exitHandled = false
        // The camera's filter swipe goes back to its default.
        getCameraControls()?.resetControls()
        val model = streamInitModel ?: return true
        streamInitModel = null
        // GlobalScope keeps the end request running even if the fragment's lifecycle ends first.
        GlobalScope.launch {
            exitHandled = creationStreamVM.endStream(model, exitSource, isScheduledStream)
        }
        if (CreationConfig.featureConfig.liveStreamConfig.defaultAMA && isHostMode) {
            amaManager.release(context)
        }
        collectJob?.cancel()
        collectJob = null
        // Back to 0: the parent hears Stopped and the pre-live views are rebuilt.
        applyLiveState(0)
        stopScheduleIfEnabled()
        reportNetworkError()
        isLiveStarted = false
        // Only a host gets the pre-live screen back, so a co-host's parent camera closes.
        if (!isHostMode) {
            (parentFragment as CameraFragment).closeFragment()
        }
        return exitHandled
    }

    private fun setupPreLiveViews() {
        // A host with scheduling gets the pre-live child fragment; the go-live debug views follow
        // enableGoLive, though during setupLiveMode configureViews resets them from the logging
        // flag.
        val config = CreationConfig
        if (config.featureConfig.liveStreamConfig.scheduleAllowed && isHostMode)
            inflatePreLiveFragment()
        preLiveStreamViews.gone()
        creationOptionsView.gone()
        setDebugViewsVisible(config.featureConfig.liveStreamConfig.enableGoLive)
    }

    private fun startCoinFetchCalls() {
        // Fetches the balance for the current stream, then waits coinTtl, until the job is
        // cancelled; while no init model is set the loop only waits.
        coinFetchJob?.cancel()
        coinFetchJob = lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                streamInitModel?.let {
                    liveUserInteractionViewModel.fetchCoinBalance(StreamIdModel(it.channelId, it.streamId))
                }
                delay(CreationConfig.featureConfig.liveStreamConfig.coinTtl)
            }
        }
    }

    private fun stopScheduleIfEnabled() {
        if (!CreationConfig.featureConfig.liveStreamConfig.scheduleAllowed) return
        // The schedules are read again, so the stream that went live no longer shows as live.
        scheduleViewModel.fetchSchedule()
    }

    /**
     * True only for a start from a schedule not yet live; exitStream passes it to endStream.
     */
    private var isScheduledStream: Boolean = false

    /**
     * Set in initGridView during onViewCreated; the start path, the observers and the host updates
     * use it, so they must run later.
     */
    internal lateinit var liveGridAdapter: LiveGridAdapter

    private val addAvMedia: ImageTextLayoutView by lazy {
        requireView().requireViewById<ImageTextLayoutView>(R.id.add_av_media)
    }

    /**
     * Rebuilds the overlay from the tapped data, keeping the previous expansion flag as its second
     * field, and tells the player view model whether playback is paused. For example, PAUSED sends
     * updatePauseState(true) on IO.
     */
    private fun handleAVPlayerControlOverlay(data: AvPlayerOverlayData) {
        val prev = qnaView.overlayState.value
        val curr = OverlayState(
            AvPlayerOverlayData(
                data.alignmentMode,
                data.playbackState,
                data.isExpanded
            ),
            prev.isExpanded.orFalse()
        )
        qnaView.updateOverlayState(curr)
        lifecycleScope.launch(Dispatchers.IO) {
            streamingPlayerViewModel.updatePauseState(data.playbackState == PlaybackState.PAUSED)
        }
    }

    /**
     * Reads batch_event_count from remote config and passes it to trimEvents off the main thread,
     * once per view creation.
     */
    private fun startEventFlushJob() {
        lifecycleScope.launch(Dispatchers.Default) {
            val eventCount = RemoteConfigHolder.get().settings
                .getLong("batch_event_count")
            requestRepo.trimEvents(eventCount)
        }
    }

    private suspend fun fetchTokensAndStartStreaming(scheduledModel: ScheduledModel? = null) {
        // Only a scheduled stream that has not started yet (one going live is resumed instead)
        // counts as scheduled.
        isScheduledStream = scheduledModel != null && !scheduledModel.shouldResumeLive
        // State 1 opens the going-live dialog before anything is fetched.
        applyLiveState(1)

        // Runs beside the fetch below: progress 30 with the location text, then one status step.
        val delayInit = lifecycleScope.async {
            showProgress(30, R.string.receiving_location)
            delay(0)
            StreamStatusAdvancer(this@StreamCameraFragment).invokeSuspend()
        }
        val targetShape: String? = scheduledModel?.shapeID
        // A co-host reads the model from the arguments; a host fetches it with the typed title and
        // the schedule's ids and flag.
        val initDetails: StreamInitModel? = if (!isHostMode) arguments?.getParcelable<StreamInitModel>("stream_id_co_host") else creationStreamVM.fetchStreamInit(
            InitInputConfig(
                editTitleText.text.toString(),
                scheduledModel?.streamId,
                scheduledModel?.channelId,
                isScheduledStream,
                // Default id used when the scheduled stream carries none
                targetShape ?: "6441608f8a16174e91b76d07"
            )
        )
        // A failed fetch ends the start here, before the await and the final progress and state steps below.
        if (initDetails == null) {
            creationStreamVM.logInitFailure(isHostMode, scheduledModel)
            showStartError()
            delayInit.cancel()
            return
        } else {
            streamInitModel = initDetails
            // The grid gets the local user's uid from the fresh model.
            liveGridAdapter.setLocalUid(LiveStreamUserResolver.resolveUser(initDetails).uid)
            showProgress(30, R.string.joining_channel)
            creationStreamVM.initLiveStream(activity, initDetails, isHostMode)

            val initLiveStream = creationStreamVM.loginAndJoinChannels()
            if (initLiveStream) {
                // The collectors start first, then the vibe source, which sets cameraHelper, and
                // last the grid presenter and a reload.
                initRtcRtmObservers()
                initRemoteEventObservers()
                initRtmSourceForVibe(scheduledModel)
                liveGridLayout.initPresenter(creationStreamVM.getLiveRepository(), creationStreamVM.getRtcClient())
                liveGridLayout.reload()
            } else {
                creationStreamVM.logRtmRtcFailure(isHostMode, scheduledModel, initDetails)
                showStartError()
                delayInit.cancel()
                return
            }
            // Runs only once the join has succeeded.
            if (scheduledModel != null) {
                updateProfileText(scheduledModel.type)
            }
            // The parent hears Ready before the progress reaches 60.
            notifyStreamReady()
            showProgress(60, R.string.sound_check)
        }
        // Waiting here keeps the second status step after the first one.
        delayInit.await()
        showProgress(80, R.string.starting_streaming)
        // The status moves one step, as delayInit's did: the second of the two steps reaches 3 and
        // streaming begins.
        StreamStatusAdvancer(this).invokeSuspend()
    }

    internal fun handleRtmAction(actionParam: RtmPayload) {
        // Payloads of any other type are ignored.
        when (actionParam) {
            is AvCreatedLiveAction -> {
                // Any missing field drops the whole action.
                val id = actionParam.id ?: return
                val thumb = actionParam.thumb ?: return
                val mediaType = actionParam.mType ?: return
                val videoUrl = actionParam.videoUrl ?: return
                val videoReso = actionParam.videoReso ?: return
                val scaleType = actionParam.videoReqScaleType ?: return
                val layout = actionParam.alignment ?: return
                val layoutOption = AvLayoutResolver.fromLayoutId(layout)
                // The overlay is updated, and shown, before playback starts.
                handleAVPlayerControlOverlay(
                    AvPlayerOverlayData(
                        AvLayoutResolver.toOverlayLayout(layoutOption),
                        if (actionParam.isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED, true
                    )
                )
                // The resolved layout fills only the field of its own enum and the other falls
                // back; a solo option, for example, leaves the multicast layout at
                // CO_HOST_MINI_RIGHT.
                playAvStream(
                    AVMediaListItem(
                        id, thumb, mediaType, videoUrl, videoReso, scaleType,
                        layoutOption as? AVSoloCastLayoutOptionsEnum
                            ?: AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT,
                        layoutOption as? AVMultiCastLayoutOptionsEnum
                            ?: AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_RIGHT
                    ),
                    qnaView.currentMediaItem
                )
            }

            is RtmParamsPayload -> stopLiveStream(qnaView.currentMediaItem)
            is RtmParamsMessage -> {
                // A meta param is parsed as fx JSON and applied as a filter; a message without one
                // changes nothing.
                val meta = actionParam.params
                meta?.get("meta")?.let { fxHandler.applyFilter(fxHandler.fromJson(it)) }
            }
        }
    }

    private fun cancelStreamJob() {
        // Stops the coin polling loop and forgets its job.
        coinFetchJob?.cancel()
        coinFetchJob = null
    }

    private fun setAddAvMediaEnabled(enabled: Boolean) {
        // The click listener is attached only while the button shows.
        if (enabled) {
            addAvMedia.show()
            addAvMedia.setOnClickListener(this)
        } else {
            addAvMedia.gone()
            addAvMedia.setOnClickListener(null)
        }
    }

    private fun showChildFragment(fragment: Fragment) {
        // Every child goes through the same container and tag, so showing the vibe fragment
        // replaces the pre-live one.
        contentContainer.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.child_frag_container, fragment, "Vibe").commit()
    }

    // --- Debug UI Helpers ---
    private fun setDebugViewsVisible(visible: Boolean) {
        // Hidden buttons lose their click listener, so they cannot start a stream or open the
        // title dialog.
        val click = if (visible) this else null
        goLiveButton.setOnClickListener(click)
        editTitleLayout.setOnClickListener(click)
        if (visible) {
            goLiveButton.show()
            goLiveText.show()
            editTitleLayout.show()
        } else {
            goLiveButton.hide()
            goLiveText.hide()
            editTitleLayout.hide()
        }
    }

    private fun handleRequestBoardData(requestBoardData: RequestBoardData) {
        // A missing start time or duration counts as 0. Only the first check with an unexpired
        // board reloads the cached board; firstTime is cleared either way, so later calls do
        // nothing.
        val startTime = requestBoardData.startTime ?: 0L
        val duration = requestBoardData.duration ?: 0
        val isValid = !DurationFormatter.isExpired(startTime, duration)
        if (isValid && requestBoardMinimizeViewModel.firstTime) {
            getRequestBoardDetailOffline()
            requestBoardMinimizeViewModel.firstTime = false
        } else {
            requestBoardMinimizeViewModel.firstTime = false
        }
    }

    internal fun handleRequestBoardRtm(model: RequestBoardRtmData) {
        // Ignored until request board data with a start time exists.
        if (requestBoardMinimizeViewModel.requestBoardData?.startTime == null) return
        // The wrapper is rebuilt from each message, keeping the stored start time.
        requestBoardMinimizeViewModel.requestBoardWrapper =
            RequestBoardMapper.toRequestBoardWrapper(
                model,
                true,
                requestBoardMinimizeViewModel.requestBoardData?.startTime
            )
        val totalTime = requestBoardMinimizeViewModel.computeRemaining(
            requestBoardMinimizeViewModel.requestBoardWrapper?.rbStartTime, requestBoardMinimizeViewModel.requestBoardWrapper?.duration
        )

        // A declared winner hides the minimized view.
        if (model.winner == true) {
            requestBoardMinimizeViewModel.setWinnerDeclared(true)
            creationOptionsView.setRbMinizedViewVisibility(
                false
            )
        }
        // Precedence reads this as (time left and not closed) or winner not false, so a null
        // winner passes as well: time 0 with winner null still reaches the item update.
        if (totalTime > 0 && !requestBoardMinimizeViewModel.isClosed() || model.winner != false) {
            // The board reopens only when it is not minimized, or on a winner.
            if (!requestBoardMinimizeViewModel.isMinimized() || model.winner == true) {
                requestBoardMinimizeViewModel.requestBoardWrapper?.let { v ->
                    applyRequestBoard(v)
                }
            }
            model.requestBoardDetails?.let { details ->
                requestBoardMinimizeViewModel.updateItems(details.requestBoardItems)
            }
        }
    }

    private fun notifyStreamReady() {
        // Ready is sent between the join and the sound check.
        cameraActionListener?.onStreamStateChanged(StreamState.Ready)
    }

    internal val badInternetView: BadInternetView by lazy { requireView().requireViewById(R.id.ama_manager) }

    private val overlayView: View by lazy { requireView().requireViewById(R.id.blank_view_2) }

    private val touchOverlay: View by lazy {
        // Its touches toggle the side menu, and its width follows the composed menu in
        // initCreationOptionMenu.
        requireView().requireViewById(R.id.creationSideMenuBarClickListener)
    }

    /**
     * Made visible when a child fragment is shown, and given the top gradient in configureViews.
     */
    private val contentContainer: ViewGroup by lazy { requireView().requireViewById(R.id.contentContainer) }

    private fun hideLiveViews() {
        // The parent's camera toolbars and the debug go-live views are hidden too.
        liveStreamActiveGroup.hide()
        preLiveStreamViews.hide()
        creationOptionsView.hide()
        cameraActionListener?.hideCameraToolbars()
        setDebugViewsVisible(false)
    }

    private fun startLiveStream() {
        // Needs an init model: the camera scales down and the viewers sheet opens; a sheet shown
        // after the state is saved throws IllegalStateException, which is logged.
        try {
            streamInitModel?.let {
                setCameraScaled(true)
                creationStreamVM.getLogger()?.logViewersList()
                // The viewers sheet scales the camera view back up (false) when it closes.
                navigator.inflateViewersList(it) { scaleDown -> setCameraScaled(scaleDown) }
            }
        } catch (e: IllegalStateException) {
            crashReportingManager.logException(e)
        }

    }

    private fun stopLogging() {
        // Runs from onStop and records the logger's add-host event.
        creationStreamVM.getLogger()?.logAddHost()
    }

    private fun initGridView() {
        // The grid takes the stream's video shape ("WxH").
        liveGridLayout.setAspectRatio(CreationConfig.params.videoResolution)
        // The own stream entry (or a placeholder, id -1) gets the camera texture view, every other id a remote item view
        val viewGenerator: (Int?) -> LiveGridItemBaseView = { integer ->
            val ownId = streamInitModel?.let { LiveStreamUserResolver.resolveUser(it) }?.id
            if (integer != -1 && integer != ownId) {
                // Remote tiles carry the three-dots callback.
                LiveGridItemContentView(requireContext()).apply {
                    onThreeDotsClick = streamViewListener.getThreeDotsClickCallback()
                }
            } else {
                // The own tile draws the render fragment's texture and hooks its overlay and media
                // collectors, replacing those of an earlier own tile.
                val avTextureLayout = AvTextureView(requireContext())
                avTextureLayout.setTextureViewController(getRenderFragment())
                avTextureLayout.setThreeDotClickListener(streamViewListener.getThreeDotsClickCallback())
                setupAVViewObservers(avTextureLayout)
                avTextureLayout.setupSizeChangeListener(streamViewListener.creatorGridSizeListener)
                avTextureLayout
            }
        }
        // Adapter mode 1 for a host, 2 for a co-host.
        liveGridAdapter =
            LiveGridAdapter(viewGenerator, if (isHostMode) 1 else 2)
        liveGridLayout.needPresenter = false
        liveGridLayout.adapter = liveGridAdapter
        if (isHostMode) {
            // Only a host can swap tiles; the swap happens in the repo on IO and reaches the grid
            // through the hosts flow.
            liveGridLayout.swapButtonClickListener = (object : SwapButtonClickListener {
                override fun onSwap(position1: Int, position2: Int) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        liveCoHostRepo.swapItems(position1, position2)
                    }
                }
            })
        }
        // The observers start before a host writes its own entry.
        initGridObservers()
        if (isHostMode) {

            addOwnEntry(false)
        }
        liveGridLayout.visible()
    }

    private fun inflatePreLiveFragment() {
        // Nothing is set up without a render fragment.
        val footer = getRenderFragment() ?: return
        with(actionsView) {
            // The actions view's effect icon clicks the effects button.
            showEffectIcon { effectsView.callOnClick() }
            setFrontCameraFlipListener {
                // A true flip fills the side bar with the camera items for the current facing;
                // false empties it.
                if (it) {
                    creationActionsFlow.value =
                        SideBarItems.create(
                            resourceProvider,
                            footer.isFrontCamera()
                        )
                } else {
                    creationActionsFlow.value = emptyList()
                }
            }
        }
        // What the pre-live screen reads from the view models it shares with this screen.
        preLiveVM.setParentFragment(footer)
        preLiveVM.pathParser = vibeCreatorScope.get<PathParser>()
        preLiveVM.widgetScope = widgetScope
        preLiveVM.analyticsLogger = creationLogger
        scheduleViewModel.shapesRepository = vibeCreatorScope.get<ShapesRepository>()
        // The pre-live fragment is shown only after its view models are filled.
        showChildFragment(PreLiveFragment.newInstance())
    }

    private fun setupLiveMode() {
        // Order: camera mode, control reset and the parent's live prep come before state 0 lays
        // out the pre-live views, followed by the stored title, the views, the observers and the
        // comment view.
        setCameraMode(CameraMode.MODE_LIVE)
        getCameraControls()?.resetControls()
        cameraActionListener?.prepareForLive()
        applyLiveState(0)
        LiveStreamUtils.liveTitle?.let {
            updateProfileText(it)
        }
        configureViews()
        initViewModelObservers()

        // Only a host's comment view gets its adapter.
        getCommentView().setAdapterEnabled(isHostMode)
        getCommentView().setViewListener(streamViewListener.commentListener.asCommentViewListener())
        getCommentView().layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The comment list takes a quarter of the screen height: 2400px gives 600px.
        getCommentView().layoutParams.height =
            (DimensionUtils.screenHeight() * 0.25).toInt()
    }

    private fun initGridObservers() {
        // Hosts are debounced for 400ms, so a burst of changes yields one submit with the last
        // list, made on Main.
        lifecycleScope.launch(Dispatchers.Default) {
            var tmpIncrement = -1L
            var localModel: Any? = null
            liveCoHostRepo.getHostsFlow()
                .debounce(400)
                .collect { hosts ->
                    tmpIncrement++
                    localModel = hosts
                    withContext(Dispatchers.Main) {
                        liveGridAdapter.submitList(hosts)
                    }
                }
        }
    }

    private fun initRemoteEventObservers() {
        lifecycleScope.launch {
            // Each event gets a new RemoteEventObserver; collectLatest cancels one still suspended
            // when the next event arrives, and a null flow collects nothing.
            creationStreamVM.getRemoteDataFlow()?.collectLatest { event ->
                RemoteEventObserver(this@StreamCameraFragment).handle(event)
            }
        }
    }

    private fun initCreationOptionMenu() {
        // Each touch on the overlay flips the menu state; returning false lets the touch pass on.
        val sideMenuActiveState = mutableStateOf(false)
        touchOverlay.setOnTouchListener { _, _ ->
            sideMenuActiveState.value = !sideMenuActiveState.value
            false
        }
        composeContainer.setContent {
            Box(Modifier.fillMaxSize()) {
                CreationSideBarMenu(
                    creationActionsFlow,
                    sideMenuActiveState,
                    creationStreamVM,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = GlobalTheme.topbarSize)
                        .onGloballyPositioned { coordinates ->
                            touchOverlay.layoutParams = touchOverlay.layoutParams.apply {
                                // The overlay is resized to the menu's width each time the menu is
                                // placed.
                                width = coordinates.size.width
                            }
                        }
                )
            }
        }
    }

    private fun initRtcRtmObservers() {

        // The RTM read source starts only while the chat is not closed.
        if (!chatViewModel.isClosed())
            lifecycleScope.launch(Dispatchers.Default) {
                creationStreamVM.getLiveRepository()?.initiateReadDataSource()
            }

        // Collect RTC events
        lifecycleScope.launch(Dispatchers.Default) {
            // Each flow below is collected in its own coroutine, and a null flow is skipped.
            val flow = creationStreamVM.getAgoraEventFlow()
            flow?.collect(StreamEventCollector(this@StreamCameraFragment, this))
        }


        lifecycleScope.launch {
            creationStreamVM.getEventFlow()?.collect(
                RtcEventCollector(this@StreamCameraFragment)
            )
        }

        lifecycleScope.launch {
            val liveRtmFlow = creationStreamVM.getRtmMessageFlowThird()
            liveRtmFlow?.collect(RtmEventCollector(this@StreamCameraFragment))

        }


        lifecycleScope.launch {
            val liveRtmFlow = creationStreamVM.getRtmMessageFlowSecond()
            liveRtmFlow?.collect(RtmMessageCollector(this@StreamCameraFragment))

        }

        // Gift messages are throttled to one every 2 seconds.
        lifecycleScope.launch(Dispatchers.Default) {
            val rtmMessageFlow = creationStreamVM.getRtmMessageFlow()
            rtmMessageFlow?.throttleLatestKotlin(2 * 1000L)?.collect(GiftMessageCollector(this@StreamCameraFragment))

        }


        lifecycleScope.launch {
            val liveRtmFlow = creationStreamVM.getRtmMessageFlowFourth()
            liveRtmFlow?.collect(LiveRtmCollector(this@StreamCameraFragment))
        }

        // The fourth RTM flow is collected a second time here, without nulls and debounced by
        // 20ms.
        lifecycleScope.launch(Dispatchers.Default) {
            val rtmMessageFlow = creationStreamVM.getRtmMessageFlowFourth()
            rtmMessageFlow?.filter { it != null }?.debounce(20L)
                ?.collect(RtmMessageCollector(this@StreamCameraFragment))
        }

        // throttled from rtc
        lifecycleScope.launch(Dispatchers.Default) {
            // RTC events pass tickOnSeconds first, then at most one every 5 seconds reaches the
            // collector.
            creationStreamVM.getAgoraEventFlow()
                ?.filter(creationStreamVM::tickOnSeconds)
                ?.throttleLatestKotlin(5 * 1000L)
                ?.collect(AgoraEventCollector(this@StreamCameraFragment))
        }

        // Auto-pilot is turned off and the reaction scope started; exitStream stops it.
        reactionStreamView.setOnAutoPilot(false)
        reactionStreamView.startScope()

        // Tied to the view's lifecycle; each size change is handled off the main thread.
        liveCoHostRepo.getSizeLiveData().observe(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.Default) {
                handleSizeChange(it, this@StreamCameraFragment)
            }
        }
    }

    /**
     * Read fresh from the view model on each access.
     */
    val isStreamActive get() = creationStreamVM.isStreamActive()

    /**
     * Read through getViewerCountView.
     */
    private val creationActionsVM: Lazy<ImageTextLayoutView> = lazy { requireView().requireViewById<ImageTextLayoutView>(R.id.image_text_layout) }

    private val liveEnhancementViewModel: Lazy<LiveEnhancementViewModel> = lazy { liveEnhancementVM }

    private val coinCountLazy: Lazy<TextView> = lazy { requireView().requireViewById<TextView>(R.id.coin_count) }

    private fun initRtmSourceForVibe(scheduledModel: ScheduledModel?) {
        // Without vibe nothing here runs and cameraHelper stays null.
        if (!isVibeEnabled(chatViewModel)) return
        // The creator's vibe channel is made from the live repository and RTM operations before it
        // is played.
        val canvasFactory = vibeCreatorScope.get<vibe.canvas.CanvasFactory>()
        canvasFactory.createDataSource(
            VibeRtmDataSourceType.CREATOR_LIVE.type,
            parametersOf(creationStreamVM.getLiveRepository(), creationStreamVM.getRtmOperations())
        )
        // The current canvas starts playing in its own coroutine.
        lifecycleScope.launch {
            canvasFactory.getCurrentCanvas()?.play()
        }
        // The header then gets the schedule's title and description.
        cameraHelper = vibeCreatorScope.get<CanvasHeaderState>()
        updateTitle(scheduledModel?.title, scheduledModel?.desc)
    }

    private val controlsLayout: Lazy<LinearLayout> = lazy { requireView().requireViewById<LinearLayout>(R.id.creationActionContainer) }

    private var entryMode: Int = 0

    /**
     * The feature gates read through getStreamConfig.
     */
    private val liveFeatureRegistry: Lazy<LiveFeatureGates> = lazy { creationStreamVM.liveFeatReg }

    private val coHostRepoLazy: Lazy<LiveCoHostRepo> = lazy { liveCoHostRepo }

    private fun getCoinCountView(): TextView = coinCountLazy.value

    private fun getControlsLayout(): LinearLayout = controlsLayout.value

    private fun getIconView(): TextView = goLiveButton

    internal fun getDebugInfoView(): TextView = debugInfo

    private fun getUserInteractionViewModel(): LiveUserInteractionViewModel = liveUserInteractionViewModel

    private fun getViewerCountView(): ImageTextLayoutView = creationActionsVM.value

    private fun getCoHostRepo(): LiveCoHostRepo = coHostRepoLazy.value

    internal fun getCommentView(): CreationCommentView = requireView().requireViewById<CreationCommentView>(R.id.comment_view)

    private fun getAdvancedViewController(): LiveEnhancementViewModel = liveEnhancementViewModel.value

    private fun getStreamConfig(): LiveFeatureGates = liveFeatureRegistry.value

    private fun initViewModelObservers() {
        // Coin counts update the options view; a null balance is ignored.
        getUserInteractionViewModel().coinBalance.observe(viewLifecycleOwner) { model ->
            if (model != null) {
                creationOptionsView.setCoinCount(model.tc)
            }
        }

        // Polls are set up only for a host with polls enabled.
        if (CreationConfig.featureConfig.liveStreamConfig.enablePolls && isHostMode) {
            lifecycleScope.launch {
                interactiveQnaViewModel.cleanupPollsLastSession()
                // The observer is attached only after the last session's polls are cleared. The
                // panel is made visible for a non-empty list and is never hidden here.
                interactiveQnaViewModel.polls.observe(viewLifecycleOwner) { list ->
                    if (list!!.isNotEmpty()) {
                        imageTextLayout.visibility = View.VISIBLE
                    }
                }
            }
        }

        // AMA is initialised when the gate allows it and the screen is a host's.
        if (getStreamConfig().getAmaFeature().isEnabled && isHostMode) {
            amaManager.initialize(context)
        }

        // An Error on the progress channel aborts the start.
        creationStreamVM.getCancellableResult().observe(viewLifecycleOwner) { result ->
            if (result is NetworkResult.Error<*>) {
                showStartError()
            }
        }

        creationStreamVM.getCreationActions().observe(viewLifecycleOwner) { action ->
            when (action.id) {
                // mute / unmute: another host's audio, or the own microphone
                1 -> {
                    // A target other than the own user means another host's audio: only a host
                    // sends that mute, and the own mic is left unchanged either way.
                    if (action.fullUserId != null && action.fullUserId != streamInitModel?.let { model ->
                            createLiveUserData(model, getStreamConfig())
                        }?.userId) {
                        if (isHostMode) {
                            creationStreamVM.getLogger()?.logBottomSheetAction(
                                action.title,
                                getCoHostRepo().getMulticastHosts()[action.coHostUserId]?.userMeta?.name
                            )
                            // The sheet builds the mute entry with isChecked true (from !isMuted),
                            // so the message carries false.
                            creationStreamVM.sendMute(action.fullUserId, MuteRtmData(!(action.isChecked == true), action.fullUserId))
                        }
                        return@observe
                    }
                    // Own mic: the controller stores the toggle before micAction applies it.
                    getAdvancedViewController().setMicEnabled((action.isChecked == true))
                    // Applies the state the controller reports back, not (action.isChecked == true)
                    // directly.
                    micAction(getAdvancedViewController().isMicEnabled())
                }
                // Id 2 does nothing here.
                2 -> {}
                3 -> {
                    creationStreamVM.getLogger()?.logFlash((action.isChecked == true), isHostMode)
                    // The camera's own icon is clicked, as one of its camera actions; isChecked only
                    // reaches the logger.
                    cameraActionListener?.onIconClick("flash", true)
                }
                4 -> {
                    getAdvancedViewController().setFlipState((action.isChecked == true))
                    creationStreamVM.getLogger()?.logFlipCamera((action.isChecked == true), isHostMode)
                    // Flip stores isChecked in the controller; the camera's flip icon is clicked as a
                    // camera action.
                    cameraActionListener?.onIconClick("flip", true)
                }
                5 -> {
                    cameraActionListener?.onIconClick("beauty", true)
                }
                // remove a co-host from the live
                6 -> {
                    if (isHostMode) {
                        creationStreamVM.getLogger()?.logBottomSheetAction(
                            action.title,
                            getCoHostRepo().getMulticastHosts()[action.coHostUserId]?.userMeta?.name
                        )
                        creationStreamVM.sendKillStreamComment(action.fullUserId)
                    }
                }
                7 -> {
                    // With entry mode 4 the end-live confirmation opens; otherwise the parent
                    // camera closes straight away.
                    if (entryMode == 4) {
                        navigator.showEndLiveConfirmation(getStreamListener().messageListener)
                    } else {
                        (parentFragment as CameraFragment).closeFragment()
                    }
                }
                9 -> {
                    // Stored so onStreamStateChanged reapplies it once live, and shown in the
                    // settings sheet.
                    isNoiseCancelEnabled = (action.isChecked == true)
                    creationStreamVM.setDenoise((action.isChecked == true))
                }
                8 -> {
                    // A null audio mode keeps the stored one.
                    action.getAudioMode()?.let {
                        audioMode = it
                        creationStreamVM.setVideoProfile(it)
                    }
                }
                10 -> {
                    // Ids 10, 11 and 12 reuse the effects, viewer-count and AV buttons' clicks.
                    effectsView.callOnClick()
                    creationStreamVM.getLogger()?.logEffect()
                }
                11 -> {
                    getViewerCountView().callOnClick()
                }
                12 -> {
                    addAvMedia.callOnClick()
                    creationStreamVM.getLogger()?.logAvAction()
                }
                13 -> {
                    // Opens the own tile's three-dots menu by the own RTC id; without a model only
                    // the log runs.
                    streamInitModel?.rtcConfig?.let { config ->
                        val uid = config.userCommId
                        getStreamListener().getThreeDotsClickCallback()?.invoke(kq.HostItem(uid))
                    }
                    creationStreamVM.getLogger()?.logMore()
                }
                14 -> {
                    // Unlike the other icons, stabilisation is not clicked as a camera action.
                    cameraActionListener?.onIconClick("stabilisation", false)
                }
                else -> {}
            }
        }
        // The adapter refreshes the updated host's tile and the logger records its name.
        getCoHostRepo().hostUpdates.observe(viewLifecycleOwner) { update ->
            liveGridAdapter.updateHost(update.hostUid)
            creationStreamVM.getLogger()?.logCoHostUpdate(
                getCoHostRepo().getMulticastHosts()[update.hostUid]?.userMeta?.name
            )

            // A co-host's title becomes live_with plus the host's name, with the host's image.
            if (!isHostMode) {
                val name = resourceProvider.getString(com.dorririx.creation.R.string.live_with) + " " + update.userName
                preLiveController.fill(name, update.profileImage)
                updateTitle(name)
            }
        }
    }

    private fun configureViews() {
        // The AMA listener is attached only for a host with the gate on.
        if (getStreamConfig().getAmaFeature().isEnabled && isHostMode) {
            amaManager.setEnabled(true)
            amaView.setupListener(getStreamListener().amaControlListener)
        }
        if (isHostMode) {
            // viewer count
            getViewerCountView().visibility = View.VISIBLE
            // 8dp of top padding above the viewer count.
            getViewerCountView().setPadding(0, DimensionUtils.dpToPx(8f), 0, 0)
            getViewerCountView().viewCount.enabled = true
        }

        // Hides the coin count and shows the actions menu and the mic.
        creationOptionsView.setViewsVisibility(CreationActionVisibility(coinVisible = false, dotsVisible = true, liveMicVisible = true))
        // The options view's taps go to the stream listener.
        creationOptionsView.setupListener(getStreamListener().creationActionsListener)

        // The close button asks for confirmation rather than ending at once.
        preLiveController.closeBtn.setOnClickListener {
            navigator.showEndLiveConfirmation(getStreamListener().messageListener)
        }

        if (isHostMode)
            // A host's coin count tap runs startLiveStream, which opens the viewers list.
            preLiveController.coinCountClick.setOnClickListener {
                startLiveStream()
            }

        // A top-to-bottom fade from black_o_70 to transparent.
        contentContainer.background = GradientDrawable().apply {
            colors = intArrayOf(
                resourceProvider.getColor(com.dorririx.common.R.color.black_o_70),
                resourceProvider.getColor(com.dorririx.common.R.color.transparent),
            )
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }

        // The debug go-live views follow the logging flag, overriding the choice setupPreLiveViews
        // just made.
        setDebugViewsVisible(CreationConfig.config.mCreationDebugLogging)

        val avEnabled = CreationConfig.featureConfig.liveStreamConfig.avEnabled
        // The AV add button shows only when AV is enabled.
        setAddAvMediaEnabled(avEnabled)
    }

    /**
     * Given the host-mode visibility in updateLiveUi.
     */
    private val viewerCountView by lazy { requireView().requireViewById<TextView>(R.id.schduleedStream) }

    /**
     * Looked up on first use; beginStreaming shows it and exitStream empties it.
     */
    internal val liveGridLayout by lazy { requireView().requireViewById<LiveGridLayout>(R.id.gridLayout) }

    /**
     * The profile widget whose title, count and close button this screen fills.
     */
    internal val preLiveController by lazy { requireView().requireViewById<ProfileLiveWidgetView>(R.id.profileController) }

    private val controlsGroup by lazy { requireView().requireViewById<Group>(R.id.preLiveStreamViews) }

    private val flipOverlayView by lazy { requireView().requireViewById<ImageTextLayoutView>(R.id.locationKey) }

    private val actionsView by lazy { requireView().requireViewById<ActionsView>(R.id.actions_view) }

    private val qnaViewModel by lazy { ViewModelProvider(this)[InteractiveQnaViewModel::class.java] }

    private val challengeViews by lazy { requireView().requireViewById<Group>(R.id.challenge_views) }

    /**
     * Made invisible on every state change and shown by showRemoteLiveCount.
     */
    private val countTextView by lazy { requireView().requireViewById<TextView>(R.id.totalLiveViewersStream) }

    /**
     * Set by action 9 and shown in the settings sheet.
     */
    private var isNoiseCancelEnabled = false

    /**
     * Replaced by each gift's new view.
     */
    private var giftAnimationView: GiftAnimationView? = null

    // The gifts are the host's: its screen shows each gift's name and price, a co-host's only the gift.
    private val showGiftDetails: Boolean
        get() = isHostMode

    /**
     * The settings sheet treats 4 as the host.
     */
    private var guestStatus = 0

    private fun initiateVibeFragment() {
        // Replaces the pre-live child with the vibe fragment on the creator scope.
        showChildFragment(
            VibeFragment.newInstance(
                vibeCreatorScope.scope,
            )
        )

        // The side bar gets the stream's actions for this mode.
        creationActionsFlow.value = StreamActionsProvider.getActions(
            resourceProvider,
            CreationConfig.featureConfig.liveStreamConfig,
            isHostMode
        )

        lifecycleScope.launch(Dispatchers.Default) {
            // After 2 seconds the own info is pushed with the mute flag and the init flag set.
            delay(2000L)
            creationStreamVM.updateOwnInfo(!liveEnhancementVM.isMicEnabled(), isHostMode, initRequired = true)
        }
    }

    private

    /**
     * Applies the mic state in order: own info, the parent's mute icon, RTC audio, logging, the
     * options view, then the side bar's mic entry (id 1).
     */
    fun micAction(actionStatus: Boolean) {
        creationStreamVM.updateOwnInfo(!actionStatus, isHostMode)
        (parentFragment as? CameraActionListener)?.onMuteChanged(!actionStatus)
        creationStreamVM.getRtcClient()?.setLocalAudioEnabled(actionStatus)
        creationStreamVM.getLogger()?.logMute(actionStatus.not(), isHostMode)
        creationOptionsView.setLiveMicStatus(actionStatus)
        val actions = creationActionsFlow.value
        // Only the mic entry of the action list reflects the new status.
        actions.findIndexOrNull { it.id == 1 }?.let {
            val list = actions.toMutableList()
            list[it] = list[it].copy(isChecked = actionStatus)
            creationActionsFlow.value = list
        }
    }

    private fun onActivityReady() {
        // Nothing is set up unless isActive() holds.
        if (!isActive()) return
        setupLiveMode()
        // A co-host starts streaming at once; a host waits for the button or a schedule.
        if (!isHostMode) {
            collectJob = lifecycleScope.launch {
                fetchTokensAndStartStreaming()
            }
        }
    }

    fun applyAvMediaSelection(data: AVMediaListItem?) {
        // Opens the AV list with the current pick and logs the add.
        navigator.showAvMediaList(data)
        creationStreamVM.getLogger()?.logAddButton(data?.videoUrl)
    }

    fun applyAvMediaItem(data: AVMediaListItem?) {
        // Sets the picked media, closes the panel and logs the exit.
        qnaView.setSelectedMedia(data)
        qnaView.setPanelVisible(false)
        creationStreamVM.getLogger()?.logAvExit(data?.videoUrl, context)
    }

    fun updateMulticast(isMulticastEnabled: Boolean) {
        // Only a change lays out the overlay again; the same value twice does nothing.
        if (isMulticastEnabled && qnaView.isMulticastEnabled.not()) {
            qnaView.isMulticastEnabled = true
            onAvStateUpdated(qnaView.avState)
        } else if (!isMulticastEnabled && qnaView.isMulticastEnabled) {
            qnaView.isMulticastEnabled = false
            onAvStateUpdated(qnaView.avState)
        }
    }

    // The stream turned solo or multicast while AV media shows: its player controls take the item's
    // layout for that cast, keeping their playback state and expansion.
    private fun onAvStateUpdated(state: com.dorririx.creation.presentation.viewmodels.AvState?) {
        val media = state?.media ?: return
        val layout = if (state.isMulticast) media.multiCastLayoutType else media.soloCastLayoutType
        val prev = qnaView.overlayState.value
        qnaView.updateOverlayState(
            prev.copy(playerState = prev.playerState.copy(alignmentMode = AvLayoutResolver.toOverlayLayout(layout)))
        )
    }

    internal fun applyRequestBoard(data: RequestBoardWrapper?) {
        // A disabled board or null data is ignored.
        if (getStreamConfig().requestBoardConfig.isEnabled.not()) return
        if (data != null) navigator.updateRequestBoard(data, requestBoardMinimizeViewModel.isMinimized())
    }

    fun onStreamStateChanged(value: Int) {
        when (value) {
            // 3 begins streaming in either mode; the 4 work runs only for a host.
            3 -> beginStreaming()
            4 -> if (isHostMode) {
                creationStreamVM.sendStreamId(streamInitModel?.streamId)
                amaManager.start()
                // The audio mode and noise cancel chosen before going live are applied now.
                creationStreamVM.setVideoProfile(audioMode)
                creationStreamVM.setDenoise(isNoiseCancelEnabled)
                showPendingRequestBoard()
            }
        }
    }

    internal fun showPendingRequestBoard() {
        if (getStreamConfig().requestBoardConfig.isEnabled) {
            // Pending board data is checked once live.
            requestBoardMinimizeViewModel.requestBoardData?.let { handleRequestBoardData(it) }
        }
    }

    private fun setAVStateObserver() {
        // The AV player state is watched only while the chat is active.
        if (chatViewModel.isActive().not()) return
        lifecycleScope.launch(Dispatchers.IO) {
            streamingPlayerViewModel.playerState.collectLatest { collectAvState(it) }
        }
    }

    // The AV player's state: without a player (null) the AV media is taken off the screen.
    private suspend fun collectAvState(state: com.dorririx.creation.presentation.viewmodels.PlayerState?) {
        if (state == null) withContext(Dispatchers.Main) { applyAvMediaItem(null) }
    }

    private fun onGoLive() {
        // Needs an init model; AMA is prepared and the camera scaled down before the dialog opens.
        streamInitModel?.let {
            amaManager.prepare()
            setCameraScaled(true)
            navigator.showAmaDialog(
                LiveStreamUserResolver.resolve(it),
                amaManager.sessionData,
                amaManager.isEnabled,
                getStreamListener().amaListener
            )
        }
    }

    override fun showThreeDotsMenu(hostItem: HostItem) {
        val entry = liveCoHostRepo.coHosts[hostItem.uid]
        val userName = entry?.userName
        val profileImage = entry?.profileImage
        // A known co-host other than the stream's host gets the mute and kick sheet. A null entry
        // or the host's own tile (its RTC id, or the placeholder -1, as the grid tells it) falls
        // through to the local settings sheet.
        if (entry != null && entry.uid != -1 && entry.uid != streamInitModel?.let { LiveStreamUserResolver.resolveUser(it) }?.uid) {
            creationActions.clear()
            // A muted co-host gets only the kick entry.
            if (!entry.isMuted) {
                creationActions.add(CreationAction(1, resourceProvider.getString(R.string.mute), !entry.isMuted, fullUserId = entry.userId, coHostUserId = entry.uid))
            }
            creationActions.add(CreationAction(6, resourceProvider.getString(R.string.kick), fullUserId = entry.userId, coHostUserId = entry.uid))
            navigator.showLiveCreationActions(creationActions, userName, profileImage, false)
        } else {
            // The own sheet: beauty if allowed, audio mode, noise cancel, and stabilisation if
            // supported, with ids matching the observer's cases 5, 8, 9 and 14.
            val isHost = guestStatus == 4
            val showUserName = userName ?: UserSessionManager.getInstance().user?.name
            val profileImgUrl = profileImage ?: UserSessionManager.getInstance().user?.image

            creationActions.clear()
            if (CreationConfig.featureConfig.liveStreamConfig.beautyAllowed) {
                creationActions.add(
                    CreationAction(
                        5,
                        resourceProvider.getString(R.string.beautify)
                    )
                )
            }
            creationActions.add(
                CreationAction(
                    8,
                    resourceProvider.getString(R.string.audio_mode),
                    audioMode = audioMode
                )
            )

            creationActions.add(
                CreationAction(
                    9,
                    resourceProvider.getString(R.string.noise_cancel), isNoiseCancelEnabled
                )
            )
            if (CameraSettingsState.isStabilisationSupported()) {
                creationActions.add(
                    CreationAction(
                        14,
                        resourceProvider.getString(R.string.camera_stabilisation), CameraSettingsState.isStabilisationEnabled()
                    )
                )
            }
            navigator.showLiveCreationActions(creationActions, showUserName, profileImgUrl, isHost)
        }
    }

    override fun sendPollMessage(pollMessageData: PollMessageData) {
        creationStreamVM.sendPollMessage(pollMessageData)
    }

    override fun showPollDetails(pollEntity: PollEntity) {
        creationStreamVM.logPollQuestion(pollEntity)
    }

    // The minimized icon tapped: it closes and the board it holds reopens.
    override fun onRequestBoardClicked() {
        // The close time is recorded first. If a board is still held, it is reopened and its open
        // time stamped. saveState runs last and logs the time from the close to the open.
        requestBoardMinimizeViewModel.setLastClosedTime(System.currentTimeMillis())
        requestBoardMinimizeViewModel.resetMinimizedState()
        creationOptionsView.setRbMinizedViewVisibility(false)
        requestBoardMinimizeViewModel.requestBoardWrapper?.let { rb ->
            navigator.updateRequestBoard(rb, requestBoardMinimizeViewModel.isMinimized())
            val currentTimeMillis = System.currentTimeMillis()
            requestBoardMinimizeViewModel.setLastOpenedTime(currentTimeMillis)
        }
        requestBoardMinimizeViewModel.setMinimized(false)
        requestBoardMinimizeViewModel.saveState()
    }

    internal fun getStreamListener(): StreamCameraListener = streamViewListener

    override fun onBackPressed(): Boolean {
        // While live, back asks for confirmation and returns false; otherwise the base class
        // handles it.
        return if (streamStatus == 4) {
            navigator.showEndLiveConfirmation(getStreamListener().messageListener)
            false
        } else {
            super.onBackPressed()
        }
    }

    // Hides or restores the live views, the reaction stream and the blank view
    private fun setBlankMode(scaleDown: Boolean) {
        // True hides the live views, reactions and blank view; false lays out the current state
        // again and shows them.
        if (scaleDown) {
            hideLiveViews()
            reactionStreamView.hide()
            blankView.hide()
        } else {
            applyStateVisibility(streamStatus)
            blankView.show()
            reactionStreamView.show()
        }
    }

    override fun openPosterImagePicker(
        preSelectedId: String?,
        preSelectedUrl: String?,
        addEditListener: (title: String, videoUrl: String) -> Unit
    ) {
        // Opens the poster picker with the preset id and url.
        navigator.showProfileStoriesThumbs(preSelectedId, preSelectedUrl, addEditListener)
    }

    override fun openTrailerPicker(
        trailerId: String?,
        trailerUrl: String?,
        addEditTrailerListener: (trailerInfo: TrailerInfo) -> Unit
    ) {
        navigator.showTrailerList(
            trailerId,
            trailerUrl,
            addEditTrailerListener
        )
    }

    // Starts the selected AV media, switching dual cam on or off as needed
    fun playAvStream(data: AVMediaListItem?, replacedItem: AVMediaListItem?) {
        // The media shows at once; the switch happens on IO and only with an init model.
        qnaView.showMedia(data)
        data?.run {
            avMediaJob = lifecycleScope.launch(Dispatchers.IO) {
                streamInitModel?.apply {
                    // Dual cam turns on; other media first turns it off when the replaced item was
                    // dual cam, then starts AV.
                    if (data.mediaType == "DUAL_CAM") {
                        val controller = getRenderFragment() ?: return@launch
                        creationStreamVM.toggleDualCam(true, this, liveEnhancementVM, isStreamActive, controller)
                    } else {
                        if (replacedItem?.mediaType == "DUAL_CAM") {
                            val controller = getRenderFragment() ?: return@launch
                            creationStreamVM.toggleOffDualCam(liveEnhancementVM, isStreamActive, controller)
                        }
                        creationStreamVM.toggleAV(true, this, streamingPlayerViewModel, data)
                    }
                }
            }
            // The start is logged even without an init model.
            creationStreamVM.getLogger()?.logAvStart(
                data.videoUrl,
                context,
                isHostMode,
                data.mediaType == "DUAL_CAM"
            )
        }
    }

    // The pending start of the last played AV media; a stop cancels it.
    private var avMediaJob: Job? = null

    override fun onGridItemSelected(data: AVMediaListItem) {
    }

    override fun stopLiveStream(data: AVMediaListItem?) {
        // The stop runs on IO, and only with an init model.
        lifecycleScope.launch(Dispatchers.IO) {
            streamInitModel?.apply {
                if (data?.mediaType == "DUAL_CAM") {
                    val controller = getRenderFragment() ?: return@launch
                    creationStreamVM.toggleDualCam(
                        false,
                        this,
                        liveEnhancementVM,
                        isStreamActive,
                        controller
                    )
                } else {
                    creationStreamVM.toggleAV(false, this, streamingPlayerViewModel, data)
                }
            }
        }
        // Any pending start is cancelled, then the stopped item is set as the selection and the
        // panel closed.
        avMediaJob?.cancel()
        applyAvMediaItem(data)
    }

    // Minimizes the request board while time is left, otherwise marks it visible
    override fun onRequestBoardFinished(durationLeft: Long?, isWinner: Boolean) {
        // A null duration changes nothing.
        durationLeft?.run {
            requestBoardMinimizeViewModel.requestedAt = System.currentTimeMillis()

            // A winner after a cached reload sends one empty board and clears logged.
            if(isWinner && requestBoardMinimizeViewModel.logged){
                creationStreamVM.sendRequestBoard(
                    requestBoardMinimizeViewModel.createEmptyRequestBoardData()
                )
                requestBoardMinimizeViewModel.logged = false
                return
            }

            if(isWinner)
                return


            // Minimizes when more than 1 remains, the start time is known and durationLeft is
            // positive; otherwise only visible is set.
            if (requestBoardMinimizeViewModel.computeRemaining(
                    requestBoardMinimizeViewModel.requestBoardWrapper?.rbStartTime,
                    requestBoardMinimizeViewModel.requestBoardWrapper?.duration,
                    durationLeft
                ) > 1
                && requestBoardMinimizeViewModel.requestBoardWrapper?.rbStartTime != null
                && durationLeft > 0
            ) {
                requestBoardMinimizeViewModel.active = true
                requestBoardMinimizeViewModel.setPlaying(false)
                requestBoardMinimizeViewModel.onMinimizeToggled()
                requestBoardMinimizeViewModel.shownAt = System.currentTimeMillis()
                creationOptionsView.setRbMinizedViewVisibility(true)

                // Observers are removed first so repeated calls do not stack.
                requestBoardMinimizeViewModel.timerText.removeObservers(this@StreamCameraFragment)
                requestBoardMinimizeViewModel.timerText.observe(this@StreamCameraFragment) {
                    creationOptionsView.setRbMinimizeTime(it)
                }

                requestBoardMinimizeViewModel.celebrate.removeObservers(this@StreamCameraFragment)
                requestBoardMinimizeViewModel.celebrate.observe(this@StreamCameraFragment) {
                    if (it)
                        creationOptionsView.setRbMinizedViewVisibility(false)
                }
                // The icon's appearance is logged.
                requestBoardMinimizeViewModel.logIconAppears()

            } else {
                requestBoardMinimizeViewModel.visible = true
            }
        }
    }

    override fun showPollEnded(pollEntity: PollEntity?) {
        // Logs the poll results.
        creationStreamVM.logPollResults(pollEntity)
    }

    override fun showAma(amaEntity: AMAEntity?) {
        amaManager.showAmaEntity(amaEntity)
    }

    override fun setAmaSelection(amaEntity: AMAEntity?) {
        amaManager.updateAmaEntity(amaEntity)
    }

    override fun showCommentWidget(commentWidgetData: app.model.BaseItem) {
        amaManager.showCommentWidget(commentWidgetData)
    }

    override fun setAmaEnabled(toggle: Boolean) {
        amaManager.setAudioEnabled(toggle)
    }

    private fun animateLiveGrid(scaleDown: Boolean) {
        // Over 300ms the grid shrinks to 0.64 and moves up by 17.5% of its height: a 1000px grid
        // moves 175px.
        if (scaleDown) {
            ViewClickBinder.animateView(
                liveGridView, 300L,
                0F, -(liveGridView.height) * 0.175F,
                0.64F, 0.64F
            )
        } else {
            ViewClickBinder.animateView(
                liveGridView, 300L, 0F, 0F, 1F, 1F
            )
        }
    }

    override fun setCameraScaled(scaleDown: Boolean) {
        (parentFragment as? CameraFragmentCallbacks)?.onScaleDown(scaleDown)
        animateLiveGrid(scaleDown)
    }

    override fun onBackItemSelected(data: AVMediaListItem?) {

    }

    override fun logEvent(event: BaseEvent) {
        creationLogger.logEvent(event)
    }

    override fun deleteComment(id: String) {
        // The delete is sent and a toast confirms straight away.
        creationStreamVM.sendDeleteComment(id)
        ToastUtils.showShortToast(resourceProvider.getString(com.dorririx.common.R.string.comment_deleted_success_msg))
    }

    override fun blockUser(id: String) {
        // The block result reaches the stream listener's callback.
        lifecycleScope.launch {
            val blockedCallback = getStreamListener().blockedCallback
            val isBlocked = creationStreamVM.blockUser(id)
            blockedCallback.invoke(isBlocked)
        }
    }

    override fun deleteSchedule(streamIdModel: StreamIdModel) {
        // Delegates to the schedule view model.
        scheduleViewModel.deleteScheduled(streamIdModel)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posted so it runs after the view's pending work.
        view?.post {
            onActivityReady()
        }
    }

    private val qnaView
        get() = view?.qnaController()!!

    private var isStreamOnline : Boolean = false

    // The invite button: the co-host join requests, answered with this screen's invite view model.
    private fun openInvite() {
        com.dorririx.creation.multicastrequest.JoinMulticastReqBottomFragment.newInstance().show(childFragmentManager, null)
    }

    private var wasStopped : Boolean = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edit_title_layout -> {
                showEditTitleDialog()
            }
            R.id.go_live_btn -> {
                // Stored in collectJob so exitStream can cancel the start.
                collectJob = lifecycleScope.launch {
                    fetchTokensAndStartStreaming()
                }
            }
            R.id.effects -> {
                // Effects go to the parent as the fx icon.
                val actionListener = parentFragment as? CameraActionListener
                actionListener?.onIconTapped("fx")
            }
            R.id.polls -> {
                // Polls scale the camera down before the dialog.
                setCameraScaled(true)
                navigator.showLivePollDialog(getStreamListener().pollListener)
            }
            R.id.ama_btn -> {
                onGoLive()
            }
            R.id.invite -> {
                openInvite()
            }
            R.id.dummy_back_icon -> closeFragment()
            R.id.add_media, R.id.add_av_media -> {
                // Both AV buttons open the list with the current selection.
                applyAvMediaSelection(qnaView.selectedItem())
            }
        }
    }

    companion object {

        fun newInstance(
            liveEntrySource : String,
            liveSessionId : String,
            streamInitCoHost: StreamInitModel?
        ): BaseCameraModeFragment {
            val cameraFragment = StreamCameraFragment()
            // A co-host model switches host mode off before the fragment is used.
            cameraFragment.arguments = Bundle().apply {
                putString("live_entry_source", liveEntrySource)
                putString("live_session_id", liveSessionId)
                streamInitCoHost?.let {
                    putParcelable("stream_id_co_host", streamInitCoHost)
                    cameraFragment.setHostMode(false)
                }
            }
            return cameraFragment
        }

        fun streamStateFromCode(streamState : Int): SegmentPositionDelegate {
            // Codes outside 0 to 4 fall back to Idle.
            return when(streamState){
                0 -> SegmentPositionDelegate.Idle
                1 -> SegmentPositionDelegate.Starting
                2 -> SegmentPositionDelegate.Paused
                3 -> SegmentPositionDelegate.Stopped
                4 -> SegmentPositionDelegate.Failed
                else -> SegmentPositionDelegate.Idle
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the base onCreate runs.
        fragmentName = "StreamCameraFragment"
        // When restored from a saved state, clear the back stack and close the activity.
        savedInstanceState?.let {
            for (i in 0 until activity?.supportFragmentManager?.backStackEntryCount!!) {
                activity?.supportFragmentManager?.popBackStackImmediate()
            }
            activity?.finish()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stream_camera, container, false)
    }

    override fun onResume() {
        super.onResume()
        // After any stop, the next resume closes the parent camera.
        if (wasStopped) (parentFragment as CameraFragment).closeFragment()
    }

    override fun onStop() {
        // Logs the add-host event and marks the stop for onResume.
        stopLogging()
        wasStopped = true
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {

            // Clicks on these ids go to onClick.
            ViewClickBinder.bindClicks(
                view,
                arrayListOf(
                    R.id.edit_title_layout, R.id.go_live_btn, R.id.chat, R.id.quiz, R.id.effects,
                    R.id.polls, R.id.ama_btn, R.id.invite, R.id.dummy_back_icon
                ),
                this@StreamCameraFragment
            )

            // Loggers are set before initGridView, whose tiles first reach streamViewListener.
            creationStreamVM.setLogger(creationLogger)
            scheduleViewModel.analyticsLogger = creationLogger
            creationStreamVM.getLogger()?.pageSource = arguments?.getString("live_session_id")
            requestBoardMinimizeViewModel.logger = creationLogger.requestBoardLogger
            creationStreamVM.setPollLogger(creationLogger.pollCreatorLogger)

            setupLongClickListener()
            setUtilParams()
            // The grid is built before the AV observer and the side menu.
            initGridView()
            setAVStateObserver()
            initCreationOptionMenu()
        }
        // Event trimming starts once the view exists.
        startEventFlushJob()
    }

    override fun closeStream() {
        // The stream id is resolved before the exit clears the init model. It stays null when no init
        // model is set, and then no title screen is shown.
        val streamIdModel : StreamIdModel? = streamInitModel?.let {
            LiveStreamUserResolver.resolve(it)
        }

        // The stream is exited as a back press; true (nothing was streaming) closes the whole
        // parent. Otherwise only this fragment is removed, and the title screen opens.
        val considerPageExit = exitStream("back_press")
        if (considerPageExit) (parentFragment as? CameraFragment)?.closeFragment()
        else {
            // Found by this fragment's own tag.
            val streamCameraFragment: Fragment? = parentFragmentManager.findFragmentByTag(tag)

            streamCameraFragment?.let {
                parentFragmentManager.beginTransaction().remove(it).commit()
            }

            if (null != streamIdModel) {
                navigator.showStreamTitleFragment(streamIdModel, LiveStreamUtils.liveTitle ?: "")
            }
        }
    }

    override fun goLive(scheduledModel: ScheduledModel) {
        // Unlike the go-live button, this start is not kept in collectJob, so exitStream does not
        // cancel it.
        lifecycleScope.launch {
            fetchTokensAndStartStreaming(scheduledModel)
        }
    }

    override fun hideAma() {
        amaManager.stop()
    }

    fun onRenderSizeChanged(width: Int, height: Int) {
        val renderFragment = getRenderFragment()
        // The size goes to scene index 0 as a float pair.
        renderFragment?.getScene()?.setData(0, SceneDataType.RENDER_SIZE, Pair(width.toFloat(), height.toFloat()))
    }

    // A host's mute request: the mic is set as the action sheet's mic toggle sets it.
    fun onStreamStatusChanged(isStreamOnline: Boolean) {
        liveEnhancementVM.setMicEnabled(isStreamOnline)
        micAction(isStreamOnline)
    }

    // The session of the stream being hosted; read only once the stream is initialised.
    override fun getLiveStreamSession(): StreamInitModel = requireNotNull(streamInitModel)

    // The AV sheets' picks: a replacement names the item it replaces, a new pick none.
    override fun replaceItem(newItem: AVMediaListItem?, oldItem: AVMediaListItem) = playAvStream(newItem, oldItem)

    override fun playMedia(item: AVMediaListItem) = playAvStream(item, null)

    // Set before the fragment is added: false makes this screen a co-host's.
    fun setHostMode(hostMode: Boolean) {
        isHostMode = hostMode
    }

    // The one CreationStreamVM of this screen, which its sheets and dialogs share as their parent's.
    fun getCreationStreamVM(): CreationStreamVM = creationStreamVM

    // The comment view speaks CommentViewListener: a tapped commenter, an added comment widget and
    // a comment's action menu reach the host's CommentInteractionListener.
    private fun CommentInteractionListener.asCommentViewListener() = object : CommentViewListener {
        override fun onUserProfileClicked(id: String?) = onCommentSelected(id)

        override fun onCommentAdded(commentWidgetData: BaseItem) = showCommentWidget(commentWidgetData)

        override fun onCommentReplied(id: String?, text: String?, userId: String?) = onCommentAction(id, text, userId)
    }
}
