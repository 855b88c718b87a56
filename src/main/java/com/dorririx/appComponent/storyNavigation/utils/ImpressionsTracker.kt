/*
 * Substitutes device, user and timing values for placeholders in third-party impression URLs and
 * sends each URL once after its play-time threshold. A caller loads a story's URLs with
 * setImpressions, then calls fireDueImpressions as playback advances. That method marks each due
 * URL as sent and passes it to sendImpressionToUrl, which expands it with expand in a coroutine,
 * requests it and logs success or failure. The companion's impression-id map is shared by every
 * instance, so reset on any tracker clears it for all.
 */
package com.dorririx.appComponent.storyNavigation.utils

import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.AuthStateTracker
import com.dorririx.common.network.NetworkRequestInfo
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ConnectivityUtils
import com.dorririx.platform.feed.data.models.detmodels.storydata.ImpressionsModel
import reporting.CrashReportingManager
import device.DeviceInfo
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.x0_2
import v.a_2

class ImpressionsTracker {

    companion object {
        // Placeholders that can appear in third-party impression URLs
        private val macros = arrayOf(
            "google_ad_id", "\$UA", "\$USER_ID", "\$STORY_ID", "\$TS", "\$IMP_ID", "\$USER_IP",
            "\$LIMIT_AD_TRACKING", "\$IMP_TS", "\$GPID", "\$IMP_CB", "\$MANUFACTURER", "\$MODEL", "\$CARRIER",
            "\$CONNECTION_TYPE"
        )

        // One impression id per story, shared by $IMP_ID and $IMP_CB
        private var storyIdToImpressionMap = ConcurrentHashMap<String, String>()

        private val crashReportingManager: CrashReportingManager by lazy {
            AppComponentHolder.getDependencies()!!().crashReporter()
        }

        /**
         * Only reads the map, so a new random id is produced until a caller stores it;
         * appendImpressionId stores the first one so appendImpressionCallback reuses it.
         */
        private fun impressionId(storyId: String): String {
            return storyIdToImpressionMap[storyId] ?: UUID.randomUUID().toString()
        }

        private fun appendCarrier(url: String): String {
            var appendedUrl = url
            // A null carrier name leaves the $CARRIER placeholder in the URL unchanged.
            DeviceInfo.getCarrierName(AppContextHolder.appContext)?.let {
                val carrierStr: String = URLEncoder.encode(it, "utf-8")

                appendedUrl = url.replace("\$CARRIER", carrierStr)
            }
            return appendedUrl
        }

        private fun appendConnectionType(url: String): String {
            var networkType = DeviceInfo.getConnectionType(ConnectivityUtils.getNetworkInfo(AppContextHolder.appContext))
            // Only the value "mobile" is renamed; any other connection type string is inserted as
            // returned.
            if (networkType == "mobile") {
                networkType = "cellular"
            }
            return url.replace("\$CONNECTION_TYPE", networkType)
        }

        private fun appendManufacturer(url: String): String {
            return url.replace("\$MANUFACTURER", Build.MANUFACTURER)
        }

        private fun appendUserIp(url: String): String {
            return url.replace("\$USER_IP", AuthStateTracker.getIPAddress(true))
        }

        private fun appendImpressionCallback(url: String, storyId: String): String {
            val impressionId = impressionId(storyId)
            storyIdToImpressionMap[storyId] = impressionId
            // Reuses the $IMP_ID value with hyphens removed, so the two placeholders carry the
            // same id in two forms.
            return url.replace("\$IMP_CB", "" + impressionId.replace("-", ""))
        }

        private fun appendModel(url: String): String {
            return url.replace("\$MODEL", Build.MODEL)
        }

        private fun appendImpressionId(url: String, storyId: String): String {
            val impressionId = impressionId(storyId)
            storyIdToImpressionMap[storyId] = impressionId
            return url.replace("\$IMP_ID", impressionId)
        }

        private fun appendLimitAdTracking(url: String): String {
            return try {
                // Any exception from the advertising-id lookup leaves $LIMIT_AD_TRACKING
                // unreplaced rather than guessing 0 or 1.
                if (AdvertisingIdClient.getAdvertisingIdInfo(
                                AppContextHolder.appContext
                        ).isLimitAdTrackingEnabled) {
                    url.replace("\$LIMIT_AD_TRACKING", "1")
                } else {
                    url.replace("\$LIMIT_AD_TRACKING", "0")
                }
            } catch (ignore: Exception) {
                url
            }
        }

        private fun appendStoryId(url: String, storyId: String): String {
            return url.replace("\$STORY_ID", storyId)
        }

        private fun appendTimestamp(url: String): String {
            return url.replace("\$TS", System.currentTimeMillis().toString())
        }

        private fun appendImpressionTimestamp(url: String): String {
            // Whole seconds, unlike $TS which gets milliseconds; 12345678 ms becomes "12345".
            val ts = System.currentTimeMillis() / 1000
            return url.replace("\$IMP_TS", ts.toString())
        }

        private fun appendUserAgent(url: String): String {
            var userAgent = ""
            return try {
                // The value is URL-encoded for the query string; an encoding or lookup failure
                // returns the URL with $UA still present.
                userAgent = URLEncoder.encode(NetworkRequestInfo.getUserAgent(), "utf-8")
                url.replace("\$UA", userAgent)
            } catch (e: Exception) {
                return url
            }

        }

        private fun appendUserId(url: String): String {
            // Logged-in users get their login id; otherwise the guest id fills $USER_ID.
            if (UserSession.getInstance().loginUserEid != null) {
                return url.replace("\$USER_ID", UserSession.getInstance().loginUserEid)
            }
            return url.replace("\$USER_ID", NetworkRequestInfo.getGuestId())
        }

        fun containsMacro(url: String): Boolean {
            // True if any known placeholder text appears anywhere in the URL.
            return macros.firstOrNull { url.contains(it) } != null
        }

        fun expand(inputurl: String, storyId: String): String {
            var url = inputurl
            // One exception stops the remaining steps, but the substitutions already made are kept
            // and returned, so the result can be partly expanded.
            try {
                url = appendUserAgent(url)
                url = appendUserId(url)
                url = appendStoryId(url, storyId)
                url = appendTimestamp(url)
                url = appendImpressionTimestamp(url)
                // Must run before appendImpressionCallback so both placeholders share the stored
                // id for this story.
                url = appendImpressionId(url, storyId)
                url = appendUserIp(url)
                url = appendLimitAdTracking(url)
                url = appendImpressionCallback(url, storyId)
                url = appendCarrier(url)
                url = appendConnectionType(url)
                url = appendManufacturer(url)
                url = appendModel(url)
            } catch (ex: Exception) {
                crashReportingManager.logException(ex)
            }

            return url
        }
    }

    /**
     * Counts URLs marked sent, letting fireDueImpressions skip iterating once every URL has gone
     * out.
     */
    private var sentCount = 0

    private val scope = CoroutineScope(x0_2.a())
    var storyId = ""
        private set

    // Impression URL -> (already sent, play time in ms after which it is due)
    private val impressionStates = ConcurrentHashMap<String, Pair<Boolean, Long>>()

    private fun trackImpressionAction(action: String) {
        DorririxTracker.trackEventWithParams("third_party_impressions", a_2<String, String>().apply {
            put("action", action)
        })
    }

    fun setImpressions(storyId: String, impressionsModel: ImpressionsModel) {
        // Clears state from any previous story, including the shared impression ids, before
        // loading the new URLs.
        reset()
        this.storyId = storyId
        impressionsModel.impressions?.forEach {
            impressionStates[it.impressionUrl] = false to it.thresholdMs
        }
    }

    fun reset() {
        storyId = ""
        sentCount = 0
        impressionStates.clear()
        storyIdToImpressionMap.clear()
    }

    fun sendImpressionToUrl(url: String, storyId: String) {
        // Expansion runs inside the coroutine, so $TS and $IMP_TS reflect when the job runs, not
        // when it was queued.
        scope.launch {

            val expandedUrl = expand(url, storyId)

            val headers = a_2<String, String>()
            // Sent unencoded here, whereas the $UA placeholder gets the URL-encoded form.
            headers.put("User-Agent", NetworkRequestInfo.getUserAgent())

            NetworkUtils.makeRequest(0, expandedUrl, null, headers, object : NetworkUtils.NetworkCallback {
                // Failures are only logged as an event; the URL stays marked sent and is not
                // retried.
                override fun onFailure(statusCode: Int, error: NetworkUtils.NetworkException?) {
                    trackImpressionAction("failed")
                }

                override fun onSuccess(statusCode: Int, response: String?) {
                    trackImpressionAction("success")
                }
            })
        }
    }

    fun fireDueImpressions(msSincePlay: Long) {
        // The strict comparison means a URL with threshold 5000 is not due at 5000 ms but fires at
        // 5001.
        if (sentCount < impressionStates.size)
            impressionStates.forEach {
                val hasSent = it.value.first
                val thresholdMs = it.value.second
                if (!hasSent && msSincePlay > thresholdMs) {
                    sentCount++
                    impressionStates[it.key] = true to thresholdMs
                    sendImpressionToUrl(it.key, storyId)
                }

            }
    }

}
