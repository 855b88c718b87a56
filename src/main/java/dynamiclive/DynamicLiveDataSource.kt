package dynamiclive

import app.gating.LiveRefreshFeatures
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.core.rtmmodel.DynamicLiveRefreshRtmData
import com.dorririx.platform.base.data.models.Request

/**
 * Hands the live page's next fetch over to a stream the dynamic refresh channel announced: the
 * view model delivers each refresh message it reads, and the page's widget source resolves its
 * next request through here.
 */
class DynamicLiveDataSource {

    private var pendingRefresh: DynamicLiveRefreshRtmData? = null

    /**
     * Keeps a message that names a stream now live while dynamic refresh is on; a message that a
     * stream ended drops what was kept.
     */
    fun deliver(refreshRtmData: DynamicLiveRefreshRtmData?, features: LiveRefreshFeatures) {
        if (refreshRtmData == null || !features.dynamicLiveRefreshFeature().isEnabled) return
        pendingRefresh = refreshRtmData.takeIf { it.live && !it.targetId.isNullOrEmpty() }
    }

    /**
     * The request for the kept stream (its share link), once; else the request as it came.
     */
    fun resolve(request: Request?): Request? {
        val refresh = pendingRefresh ?: return request
        pendingRefresh = null
        return Request(uri = LiveDeeplinkUtil.buildStreamDeeplink(refresh.targetId))
    }
}
