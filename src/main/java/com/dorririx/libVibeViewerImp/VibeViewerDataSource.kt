package com.dorririx.libVibeViewerImp

import channel.ChannelInfo
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.libVibeViewerImp.concrete.VibeViewerParams
import com.dorririx.libVibeViewerImp.concrete.ViewerCanvasFactory
import com.dorririx.lib_vibe_common_api.abstraction.VibeRtmDataSourceType
import com.dorririx.lib_vibe_common_api.data.VibeState
import com.dorririx.login_api.LoggedInUserData
import com.dorririx.platform.vibe.ViewerVibeRtmDataSourceImpl
import org.koin.core.scope.Scope
import vibe.canvas.CanvasController
import vibe.canvas.CanvasFactory
import vibe.canvas.CanvasListController
import vibe.canvas.VibeConfigDataSource
import vibe.canvas.VibeViewInfo
import vibedata.VibeLaunchData
import vibeviewmodel.VibeViewModelHolder

/**
 * Makes the config source of a vibe opened for viewing, in its view-model scope: opened, it shows
 * the stream the vibe was opened with (the scope's VibeViewModelHolder) in one viewer canvas on
 * the screen's canvas list and joins the vibe's live channel (VIEWER_LIVE), where the screen's
 * interactions go out and come in; closed, it stops that canvas and leaves the channel.
 */
class VibeViewerDataSource {

    fun create(scope: Scope): VibeConfigDataSource = object : VibeConfigDataSource {
        private var canvas: CanvasController? = null
        private var rtmDataSource: ViewerVibeRtmDataSourceImpl? = null

        override suspend fun open() {
            val launchData = scope.get<VibeViewModelHolder>().vibeInitData as? VibeLaunchData
            val viewerCanvas = canvas ?: ViewerCanvasFactory(scope).createController(
                VibeViewerParams(
                    0,
                    launchData?.playUrl,
                    launchData?.isLive == true,
                    VibeViewInfo(null, VibeState.HiddenVibeView)
                )
            ).also { canvas = it }
            scope.get<CanvasListController>().setCanvasViewModels(listOf(viewerCanvas))
            // Only a vibe opened with its channel (an explore tile) has a live channel to join.
            val channelId = launchData?.channelId ?: return
            val channel = rtmDataSource ?: (scope.get<CanvasFactory>()
                .createDataSource(VibeRtmDataSourceType.VIEWER_LIVE.type, null) as ViewerVibeRtmDataSourceImpl)
                .also { rtmDataSource = it }
            val streamId = launchData.streamId.orEmpty()
            channel.setLiveListener(
                ChannelInfo(
                    scope.get<LoggedInUserData>().getUserId().orEmpty(), null, null, channelId, streamId,
                    ClientRole.AUDIENCE, 0, null, null, launchData.playUrl, null, streamId
                )
            )
            channel.play()
        }

        override suspend fun close() {
            canvas?.stop()
            rtmDataSource?.pause()
        }
    }
}
