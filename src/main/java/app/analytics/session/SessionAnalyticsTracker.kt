/*
 * Tracks where an app session came from. startSession must run first: it creates the SourceInfo
 * and a PageSessionEventHelper entered as "Organic", and until then every other method does
 * nothing through its null-safe calls. captureDeeplink stores a link, resolveSource classifies it,
 * and recordSource reports it and clears it.
 */
package app.analytics.session

import android.app.Activity
import android.net.Uri
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.analytics.SourceInfo
import com.dorririx.core.activities.DeepLinkProvider
import session.PageSessionEventHelper

class SessionAnalyticsTracker {
    private var analytics: PageSessionEventHelper? = null
    private var sourceInfo: SourceInfo? = null
    private var deeplinkUrl: String? = null

    fun captureDeeplink(activity: Activity) {
        if (activity is DeepLinkProvider) {
            deeplinkUrl = activity.deepLink
        }
    }

    fun resolveSource() {
        val source = when {
            // A null or blank link, including the "" that recordSource leaves behind, gives
            // "Organic". Any other link gives "deeplink" and passes on the link's app_src query
            // parameter.
            deeplinkUrl.isNullOrBlank() -> "Organic"
            else -> "deeplink".also {
                analytics?.setAppSource(Uri.parse(deeplinkUrl)?.getQueryParameter("app_src"))
            }
        }
        sourceInfo?.setSource(source)
        analytics?.updateEntrySource(source)
    }

    fun recordSource(source: String) {
        sourceInfo?.setCampaign(source)
        analytics?.recordStartTime()
        analytics?.addDeepLink(deeplinkUrl)
        analytics?.exit(source)
        deeplinkUrl = ""
    }

    fun startSession() {
        val ctaModel = HomeComponentHolder.Instance.componentFactory!!.invoke().eventDao
        sourceInfo = SourceInfo()
        ctaModel.setSessionId(sourceInfo?.sessionId.toString())
        analytics = PageSessionEventHelper(
            "app_session",
            "app_launched",
            "app_session",
            ctaModel
        ).apply { enter("Organic") }
    }
}
