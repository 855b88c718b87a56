/*
 * Builds the b_2.b call for the host at index in data when invoked. The stream id and live status
 * are read from the shared ViewerVibeConfigDataSource at call time, not at construction, so later
 * updates to streamInfo are seen.
 */
package com.dorririx.libVibeViewerImp.concrete

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.dorririx.lib_vibe_common_api.data.HostMeta
import com.dorririx.lib_vibe_common_api.data.ViewRequest
import hp.CanvasRenderConfig
import py.a_2
import py.b_2

class StreamInfoProvider(
    private val data: List<HostMeta>,
    private val index: Int,
    private val source: ViewerVibeConfigDataSource,
    private val viewReq: ViewRequest,
    private val shapeId: String?
) : () -> a_2 {

    override fun invoke(): a_2 {
        // The stream id falls back to an empty string when no stream info exists. The ratio is
        // Float width over height, so 1280 by 720 gives about 1.78, and a zero height gives
        // Infinity or NaN instead of throwing. A null status counts as not live.
        return b_2.b(
            data[index].uid,
            source.streamInfo?.stream?.id ?: "",
            data[index],
            CanvasRenderConfig(
                // The shape id is only passed for non-primary views with a valid uid
                shapeId.takeIf { viewReq !is ViewRequest.Primary && data[index].uid != Int.MIN_VALUE },
                viewReq,
                data[index].layout,
                data[index].dimension.width.toFloat().div(data[index].dimension.height),
                data[index].renderInfo.type
            ),
            source.streamInfo?.stream?.status == StreamStatus.live
        )
    }
}
