package com.dorririx.creation.features.liveStream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.features.liveStream.navigator.StreamCameraNavigator
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.LiveStreamUserResolver
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.fragments.BaseCameraFragment2
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.scenes.SceneDataType
import com.dorririx.creation.util.ViewClickBinder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope
import render.RenderConfig

class StreamCameraFragment : BaseCameraFragment2(), View.OnClickListener, LiveStreamListener,
        AndroidScopeComponent {

    /**
     * The scope is created once, when the fragment is constructed, with this fragment as its
     * source, so scoped dependencies such as the injected managers come from it.
     */
    override val scope: Scope = getKoin().createScope(getScopeId(), getScopeName(), this)

    private val amaManager by inject<AMAManager>()

    private var streamInitModel: StreamInitModel? = null

    private val creationLogger: CreationLoggerImp = get()

    private val creationStreamVm by sharedViewModel<CreationStreamVM>()

    private val scheduleViewModel by sharedViewModel<ScheduleVM>()

    /**
     * These view getters throw if the view is null, so use them only between onCreateView and
     * onDestroyView.
     */
    private val qnaView
        get() = view?.qnaController()!!

    private val streamControls: LiveStreamConfig
        get() = view?.controlsView()!!
    private val requestBoardMinimizeViewModel by sharedViewModel<RequestBoardMinimizeViewModel>()

    /**
     * The cast runs on first use and throws if the parent fragment does not implement
     * StreamCameraNavigator.
     */
    private val navigator : StreamCameraNavigator by lazy {
        parentFragment as StreamCameraNavigator
    }

    private val overlayView: View
        get() = view?.overlayView()!!

    private var collectJob: Job? = null

    private var isStreamOnline : Boolean = false
    private var wasStopped : Boolean = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edit_title_layout -> {
                showEditTitleDialog()
            }
            R.id.go_live_btn -> {
                collectJob = lifecycleScope.launch {
                    addScheduledEntry()
                }
            }
            R.id.effects -> {
                val actionListener = actionListener()
                actionListener?.onCameraAction("fx")
            }
            R.id.polls -> {
                onHandleActionFragment(true)
                navigator.showLivePollDialog()
            }
            R.id.ama_btn -> {
                goLive()
            }
            R.id.invite -> {
                openInvite()
            }
            R.id.dummy_back_icon -> closeFragment()
            R.id.add_media -> {
                applyAvMediaSelection(qnaView.selectedItem())
            }
        }
    }

    companion object {

        fun newInstance(
            liveEntrySource : String,
            liveSessionId : String,
            streamInitCoHost: StreamInitModel?
        ): BaseCameraFragment2 {
            val cameraFragment = StreamCameraFragment()
            cameraFragment.arguments = Bundle().apply {
                putString("live_entry_source", liveEntrySource)
                putString("live_session_id", liveSessionId)
                // Host mode is turned off only when a co-host init model is passed; without one,
                // the fragment keeps its default mode.
                streamInitCoHost?.let {
                    putParcelable("stream_id_co_host", streamInitCoHost)
                    cameraFragment.setHostMode(false)
                }
            }
            return cameraFragment
        }

        /**
         * Any code outside 0 to 4 falls back to Idle, so 7 gives Idle, the same as 0.
         */
        fun streamStateFromCode(streamState : Int): SegmentPositionDelegate {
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
        // wasStopped is set in onStop, so any resume after a stop closes the parent camera
        // fragment. That parent must be a CameraFragment.
        if (wasStopped) (parentFragment as CameraFragment).closeFragment()
    }

    override fun onStop() {
        // Logging stops before super.onStop runs, while the fragment state is still intact.
        stopLogging("home")
        wasStopped = true
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {

            ViewClickBinder.setClickListeners(
                view,
                arrayListOf(
                    R.id.edit_title_layout, R.id.go_live_btn, R.id.chat, R.id.quiz, R.id.effects,
                    R.id.polls, R.id.ama_btn, R.id.invite, R.id.dummy_back_icon
                ),
                this@StreamCameraFragment
            )

            creationStreamVm.setLogger(creationLogger)
            scheduleViewModel.setAnalyticsLogger(creationLogger)
            creationStreamVm.getLogger()?.setPageSource(arguments?.getString("live_session_id"))
            requestBoardMinimizeViewModel.setLogger(creationLogger.getRequestBoardLogger())
            creationStreamVm.setPollLogger(creationLogger.getPollCreatorLogger())

            setupLongClickListener()
            setupUtilParams()
            initGridView()
            observeAvState()
            initCreationOptionMenu()

            // Returning false leaves the touch unconsumed, so the views underneath still receive
            // it. Each touch sets the flag to the opposite of whether the stream is active.
            overlayView.setOnTouchListener { _, _ ->
                applyFlagState(!isStreamActive())
                false
            }
        }
        startEventFlushJob()
    }

    override fun closeStream() {
        // The stream id is resolved before the stream is interrupted. It stays null when no init
        // model is set, and then no title screen is shown.
        val streamIdModel : StreamIdModel? = streamInitModel?.let {
            LiveStreamUserResolver.resolveStreamId(it)
        }

        var considerPageExit = false
        // runBlocking blocks the calling thread until the state read and any interrupt finish, so
        // considerPageExit is set before it is checked.
        runBlocking {
            val broadcastStatus = LiveStreamUtils.getCurrentStreamState()
            // Only ONLINE, STARTING and ALL states are interrupted; any other state goes straight
            // to the activity check.
            if (LiveStreamUtils.BroadcastStatus.ONLINE == broadcastStatus || LiveStreamUtils.BroadcastStatus.STARTING == broadcastStatus || LiveStreamUtils.BroadcastStatus.ALL == broadcastStatus)
                getRenderFragment()?.renderScene()?.interruptStream()

            considerPageExit = !isStreamActive()
        }

        // If no stream is active after the interrupt, the whole parent closes. Otherwise only this
        // fragment is removed, and the title screen opens.
        if (considerPageExit) (parentFragment as? CameraFragment)?.closeFragment()
        else {
            val streamCameraFragment: Fragment? = parentFragmentManager.findFragmentByTag(tag)

            streamCameraFragment?.let {
                parentFragmentManager.beginTransaction().remove(it).commit()
            }

            if (null != streamIdModel) {
                // An empty title is passed when no live title is set.
                navigator.showStreamTitleFragment(streamIdModel, LiveStreamUtils.getLiveTitle() ?: "")
            }
        }
    }

    override fun startStreaming(scheduledModel: ScheduledModel) {
        lifecycleScope.launch {
            addScheduledEntry(scheduledModel)
        }
    }

    override fun stopAmaSession() {
        amaManager.stop()
    }

    override fun onRenderSizeChanged(width: Int, height: Int) {
        val renderFragment = getRenderFragment()
        // The size is sent as floats at index 0, so 1080 by 1920 becomes the pair (1080f, 1920f).
        renderFragment?.renderScene()?.setParam(0, SceneDataType.RENDER_SIZE, Pair(width.toFloat(), height.toFloat()))
    }

    override fun onStreamStatusChanged(isStreamOnline: Boolean) {
        streamControls.setStreamStatus(isStreamOnline)
        applyMicStatus(isStreamOnline)
    }

    // No-op base for render callbacks; subclasses override only what they need.
    private abstract class RenderCallbackAdapter : RenderManager.RenderCallback {
        override fun onRenderPrepared(config: RenderConfig) {
        }

        override fun onRenderStarted() {
        }

        override fun onRenderError(config: RenderConfig, bufferBreakage: Boolean) {
        }

        override fun onRenderReleased(config: RenderConfig) {
        }

        override fun onFrameRendered(config: RenderConfig, timestampUs: Long) {
        }

        override fun onRenderStopped() {
        }

        override fun onRenderTimestamp(config: RenderConfig, timestampUs: Long) {
        }

        override fun onRenderFinished(config: RenderConfig) {
        }

        override fun onRenderUpdated(config: RenderConfig) {
        }
    }

}
