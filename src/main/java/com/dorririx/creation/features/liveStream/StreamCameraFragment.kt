package com.dorririx.creation.features.liveStream

import aj.CameraController
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.baseui.ReactionStreamView
import com.dorririx.common.di.KoinProvider
import com.dorririx.common.extentions.bindView
import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.R
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.features.liveStream.ama.AMAManager
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.features.liveStream.navigator.StreamCameraNavigator
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.liveStream.viewlistener.StreamCameraListener
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.fx.FxManager
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.presentation.viewmodels.RequestBoardMinimizeViewModel
import com.dorririx.creation.presentation.viewmodels.StreamingPlayerVM
import com.dorririx.homeImpl.creationKoin.AnalyticsManager
import com.dorririx.libBaseUi.koin.linkScope
import com.dorririx.lib_vibe_common_api.coroutine.DispatchProvider
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import lq.StreamStatsTracker
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.component.get
import org.koin.core.scope.Scope
import un.VibeCanvasViewModel
import un.VibeCreationViewModel
import un.VibeRTMDataSourcePlaceholderFactory
import un.VibeSession
import vh.RenderConfig

class StreamCameraFragment : BaseCameraFragment2(),
    View.OnClickListener,
    LiveStreamListener,
    AndroidScopeComponent {

    /**
     * Koin scope taken from the AnalyticsManager's scope and linked to this fragment, so
     * injections through this component can resolve definitions from it. It is read when the
     * fragment is constructed, so KoinProvider must already be set up by then.
     */
    override val scope: Scope = KoinProvider.instance()
        .scope
        .get<AnalyticsManager>()
        .scope
        .also { linkScope(it) }

    private val resourceProvider by lazy { ResourceProvider() }
    private val avMediaDataProvider by lazy { AvMediaDataProvider() }

    private val analyticsManager by lazy { LiveAnalyticsManager() }
    private val editTitleText: EditText by bindView(R.id.edit_title_text)
    private val userName: TextView by bindView(R.id.user_name)
    private val imageTextLayout: TextView by bindView(R.id.live_count)
    private val liveStreamActiveGroup: View by bindView(com.dorririx.common.R.id.view_count_group)
    private val coinLayout: TextView by bindView(R.id.coin_layout)
    private val profileView: ImageView by bindView(R.id.profile_view)
    private val badInternet: TextView by bindView(R.id.bad_internet)

    private val blankView2: View by bindView(R.id.blank_view)
    private val liveStreamViews: ViewGroup by bindView(R.id.live_stream_views)
    private val creationStreamVM by viewModels<CreationStreamVM>()
    private val networkClient by viewModels<NetworkClient>()

    private val preLiveStreamViews: ViewGroup by bindView(R.id.pre_live_stream_views)
    private val goLiveButton: TextView by bindView(R.id.go_live_btn)
    private val goLiveText: TextView by bindView(R.id.go_live_text)
    private var streamInitModel: StreamInitModel? = null

    private var isStreamInitialized = false

    private val effectsView: View by bindView(R.id.effects)
    private val reactionStreamView: ReactionStreamView by bindView(R.id.reactionStream)
    private val polls: View by bindView(R.id.polls)
    private val amaButton: View by bindView(R.id.ama_btn)
    private val amaView: View by bindView(R.id.ama_view)
    private val invite: View by bindView(R.id.invite)
    private val creationOptionsView: ViewGroup by bindView(R.id.creationOptionsView)
    private val liveGridView: GridView by bindView(R.id.liveGridView)
    private val liveGridViewGradient: View by bindView(R.id.liveGridView_gradient)
    private val commentView: View by bindView(R.id.comment_view)
    private val editTitleLayout: View by bindView(R.id.edit_title_layout)

    private val dummyBackIcon: ImageView by bindView(R.id.dummy_back_icon)
    private val addAvMediaView: ImageView by bindView(R.id.add_media)

    /**
     * Handles for running coroutines; they are kept nullable so a job can be cancelled or
     * replaced.
     */
    private var collectJob: Job? = null
    private var coinFetchJob: Job? = null
    // Shared with the parent fragment rather than scoped to this one
    private val liveEnhancementVM by viewModels<LiveEnhancementVM>(ownerProducer = { requireParentFragment() })
    /**
     * Fragment-scoped view models: each is created on first access and cleared with this fragment,
     * so first access needs the fragment to be attached.
     */
    private val scheduleViewModel by viewModels<ScheduleVM>()
    /**
     * Scoped to the activity, so this instance is shared with other fragments in the same activity
     * and outlives this fragment.
     */
    private val liveUserInteractionViewModel by activityViewModels<LiveUserInteractionViewModel>()
    private val interactiveQnaViewModel by viewModels<InteractiveQnaViewModel>()
    private val requestBoardMinimizeViewModel by viewModels<RequestBoardMinimizeViewModel>()
    private val streamingPlayerViewModel by viewModels<StreamingPlayerVM>()
    private var observeJob: Job? = null
    private var timerJob: Job? = null

    private val creationActions = ArrayList<CreationAction>()
    /**
     * StateFlow starts as an empty list, so collectors always get a value immediately, even before
     * any action is published.
     */
    private val creationActionsFlow = MutableStateFlow<List<CreationAction>>(listOf())
    /**
     * Starts in host mode.
     */
    private var isHostMode = true
    private val liveFeatReg by lazy { LiveFeatureRegistry() }
    private val vibesFeatReg by lazy { VibesFeatureRegistry() }
    private val liveCoHostRepo by lazy { LiveCoHostRepo(vibesFeatReg) }
    private var cameraHelper: CameraController? = null
    private var isCoHostInvited = false
    /**
     * Created eagerly with the fragment rather than lazily.
     */
    private var fxHandler: FxManager = FxManager()

    private val debugInfo: TextView by bindView(R.id.debug_Info)
    private val childFragContainer: FrameLayout by bindView(R.id.child_frag_container)
    private val composeContainer: ComposeView by bindView(R.id.creation_side_menu_bar)
    private val creationSideMenuBarClickListener: View by bindView(R.id.creation_side_menu_bar_click_listener)
    private var audioMode: Int = 4


    /**
     * Created on first use, so the view models it receives are also resolved at that point, which
     * must happen while the fragment is attached.
     */
    private val amaManager by lazy {
        AMAManager(
            lifecycleScope,
            creationStreamVM,
            interactiveQnaViewModel,
            liveUserInteractionViewModel
        )
    }

    private val streamCameraNavigator by lazy {
        StreamCameraNavigator(
            this,
            this
        )
    }
    /**
     * The stream event handler is fetched from creationStreamVM once, on first access, and kept
     * for the life of this listener.
     */
    private val streamViewListener by lazy {
        StreamCameraListener(
            this@StreamCameraFragment,
            streamCameraNavigator,
            creationStreamVM.getStreamEventHandler()
        )
    }

    /**
     * Created eagerly, so it is available before any view or view model is used.
     */
    private val creationLogger = CreationLoggerImp()
    private var isEnding: Boolean = false
    private var isBackgrounded: Boolean = false
    private var statsTracker: StreamStatsTracker? = null
    private var pendingHandler: VibeSession? = null

    /**
     * Injected lazily, and the three vibe objects below are resolved from it only on first use.
     */
    private val vibeCreatorScope: VibeCreatorScope by inject()

    private val vibeRTMDataSourcePlaceholderFactory by lazy {
        vibeCreatorScope.get<VibeRTMDataSourcePlaceholderFactory>()
    }
    private val vibeCanvasViewModel by lazy {
        vibeCreatorScope.get<VibeCanvasViewModel>()
    }

    private val vibeCreationViewModel by lazy {
        vibeCreatorScope.get<VibeCreationViewModel>()
    }

    private val dispatchProvider: DispatchProvider by inject()

    private var retryCount = 0
    private var maxRetryCount = 3


    private val crashReportingManager by lazy {
        StreamCrashReportingManagerImpl()
    }

    /**
     * Progress is posted as a Loading result, so observers of the progress stream treat it as
     * in-flight work rather than as a success or an error.
     */
    private fun showProgress(progress: Int, progressTextId: Int?) {
        creationStreamVM.postProgress(NetworkResult.Loading(CancellableModel(progress, progressTextId)))
    }

    /**
     * Runs on lifecycleScope, so the lookup is cancelled when the fragment's lifecycle is
     * destroyed. If nothing is cached, the request board is left untouched. When something is
     * cached, it is marked as logged before it is applied.
     */
    private fun getRequestBoardDetailOffline() {
        lifecycleScope.launch {
            val cached = requestBoardMinimizeViewModel.fetchRequestBoardWrapper()
            if (cached != null) {
                requestBoardMinimizeViewModel.setLogged(true)
                applyRequestBoard(cached)
            }
        }
    }

    // No-op base for render callbacks; subclasses override only what they need
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderStarted() {}

        override fun onRenderFinished(config: RenderConfig?, error: Boolean) {}

        override fun onFrameRendered(config: RenderConfig?, timestamp: Long) {}

        override fun onConfigApplied(config: RenderConfig?) {}

        override fun onConfigReleased(config: RenderConfig?) {}

        override fun onRenderStopped() {}

        override fun onFrameAvailable(config: RenderConfig?, timestampUs: Long) {}

        override fun onConfigPrepared(config: RenderConfig?) {}

        override fun onConfigChanged(config: RenderConfig?) {}
    }

}
