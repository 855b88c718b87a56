/*
 * Adds picture-in-picture query parameters to a deeplink: the creator, playback URL, aspect ratio,
 * product tile and a stream deeplink are appended to the parsed URI, and the result is returned as
 * a string.
 */
package com.dorririx.platform.live.pip

import android.net.Uri
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.platform.base.extentions.appendQueryParams

object LivePipUtils {
    fun addPipParamsInDeeplink(
        deeplinkUrl : String,
        userId : String?,
        livePlayUrl: String?,
        aspRatio: String?,
        streamId: String?,
        tileId : String?
    ): String {
        val uri = Uri.parse(deeplinkUrl)
        return uri.appendQueryParams {
            // The nested pip_deeplink comes from LiveDeeplinkUtil using only streamId, so the
            // other arguments do not affect it.
            val pipDeeplink = LiveDeeplinkUtil.buildStreamDeeplink(streamId)
            it.appendQueryParameter("creator_id", userId)
                .appendQueryParameter("live_url", livePlayUrl)
                .appendQueryParameter("asp_ratio", aspRatio)
                .appendQueryParameter("product_id", tileId)
                .appendQueryParameter("pip_deeplink", pipDeeplink)
        }
    }
}
