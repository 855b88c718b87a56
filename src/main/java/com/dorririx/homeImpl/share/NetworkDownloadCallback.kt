/*
 * Handles the network response for a story media request and either starts saving it to a file or
 * reports failure. notifyFirst is the failure path: it has ShareHelper notify its listener and
 * show an error toast, then posts SHARE_ACTION. notifySecond expects an okhttp Response as its
 * second argument and ignores anything else.
 */
package com.dorririx.homeImpl.share

import android.content.Context
import callbacks.EventCallbacks
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.network.NetworkUtils
import app.events2.AnalyticsEvent
import app.events2.EventManager
import java.io.File
import app.story2.UserSession
import okhttp3.Response

class NetworkDownloadCallback(private val file: File?, private val storyEid: String, private val helper: ShareHelper, private val context: Context, private val finalShareOption: ShareOptions, private val mediaType: Int) : EventCallbacks {

    override fun notifyFirst(vararg data: Any) {
        ShareHelper.onShareFailed(helper)
        EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_ACTION, finalShareOption)
    }

    override fun notifySecond(vararg data: Any) {
        if (data.size >= 2) {
            val response = data[1]
            if (response is Response) {
                val gscHeader = response.header("gsc")
                // The response takes the error route with both analytics events when file is null
                // or NetworkUtils reports the gsc header as set. file is null when the cache
                // lookup in shareCachedOrDownload found nothing.
                if (file != null && !NetworkUtils.isGscHeaderSet(gscHeader)) {
                    // The request URL is stored in the user session under storyEid before saving
                    // starts.
                    UserSession.getInstance().putSessionValue(storyEid, response.request.url.toString())
                    ShareHelper.handleDownloadedResponse(helper,
                        context, response, finalShareOption, mediaType,
                        file,
                        storyEid
                    )
                } else {
                    EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_ACTION, finalShareOption)
                    EventManager.getInstance().postEvent(AnalyticsEvent.SHARE_DIALOG_DISMISSED)
                    NetworkUtils.handleErrorResponse(response, gscHeader)
                }
            }
        }
    }
}
