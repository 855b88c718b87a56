package com.dorririx.platform.live.page.presentation.fragment

import stream.StreamConfig
import rx.ActionOneArgCallback
import liveconfig.LiveWidgetViewConfig

// True when the config is a live widget whose story stream id equals targetId.
internal class RemovedPositionPredicate(private val targetId: String) : ActionOneArgCallback<StreamConfig, Boolean> {
    /**
     * Any other config type, or a missing liveStoryDet, gives null, which never equals targetId.
     */
    override fun invoke(config: StreamConfig): Boolean = (config as? LiveWidgetViewConfig)?.liveStoryDet?.streamId == targetId
}
