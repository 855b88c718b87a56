package com.dorririx.platform.live.page.presentation.liveviews.hls

import com.dorririx.dorririx_core_live.datalayer.agora.events.BaseHostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.DelayPolicy
import kotlinx.coroutines.CoroutineScope

/**
 * A view that shows a host's stream state: a waiting state (shown after its delay) and a
 * stopped or muted one (hidden); the delays run in [coroutineScope].
 */
interface HostStreamView {
    var coroutineScope: CoroutineScope?

    fun showHostStream(hostStreamState: DelayPolicy)

    fun hideHostStream(hostStreamState: BaseHostStreamState)
}
