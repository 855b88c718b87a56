package com.dorririx.creation.features.liveStream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import camerahost.CameraHost
import com.dorririx.creation.fragments.BaseCameraModeFragment
import com.dorririx.lib_vibe_common_api.data.VibeState
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasInfo
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import vibe.canvas.CanvasControllerFactory
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.CanvasScreen
import vibe.canvas.VibeViewInfo

/**
 * The vibe camera: the live host's camera mode (story type 3) when the live feature registry turns
 * the vibe camera on. It shows the vibe creator scope's canvas screen (VibeFragment) with the
 * host's canvas drawing the camera screen's render surface.
 */
class VibeCameraFragment : BaseCameraModeFragment() {

    companion object {
        fun newInstance(
            liveEntrySource: String,
            liveSessionId: String,
            streamInitCoHost: StreamInitModel?
        ): BaseCameraModeFragment {
            val cameraFragment = VibeCameraFragment()
            cameraFragment.arguments = Bundle().apply {
                putString("live_entry_source", liveEntrySource)
                putString("live_session_id", liveSessionId)
                streamInitCoHost?.let { putParcelable("stream_id_co_host", it) }
            }
            return cameraFragment
        }
    }

    /** The co-host's stream, when this camera joins another host's stream. */
    val streamInitModel: StreamInitModel?
        get() = arguments?.getParcelable("stream_id_co_host")

    val isCoHostActive: Boolean
        get() = streamInitModel != null

    private val creatorScope: Scope by lazy {
        GlobalContext.get().get<VibeSingletonScope>().scope.get<VibeCreatorScope>().scope
    }

    /** The host camera the host canvas draws; it gives the camera screen its surface back. */
    private var cameraController: VibeCameraController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host canvas draws the camera screen's render surface; without a camera host there
        // is nothing to draw.
        val renderFragment = (parentFragment as? CameraHost.Callback)?.getRenderFragment() ?: return
        val info = creatorScope.get<CanvasInfoProvider>(named("vibe_host")) {
            parametersOf(streamInitModel?.rtcConfig?.userCommId ?: -1, VibeViewInfo(null, VibeState.HiddenVibeView))
        } as HostCanvasInfo
        val hostCanvas = creatorScope.get<CanvasControllerFactory<HostCanvasInfo>>(named("vibe_host")) {
            parametersOf(VibeCameraController(renderFragment).also { cameraController = it })
        }.createController(info)
        creatorScope.get<CanvasScreen>().canvasList.setCanvasViewModels(listOf(hostCanvas))
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(view.id, VibeFragment.newInstance(creatorScope)).commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving live mode: the camera screen's other modes draw on its surface again.
        cameraController?.release()
        cameraController = null
    }
}
