/*
 * Fills placeholder macros in third-party impression URLs with device, user and story values, and
 * requests each URL once its time threshold for the current story has passed. The companion object
 * does the substitution; an instance holds one story's URLs and their thresholds. A caller calls
 * loadImpressions, then calls fireDueImpressions repeatedly with the elapsed time. Each due URL is
 * sent once, in a background coroutine. The story-to-impression-id map belongs to the companion,
 * so it is shared by every instance, and reset on any instance clears it.
 */
package com.dorririx.storyNavigation.utils

import android.os.Build
import androidx.collection.ArrayMap
import app.analytics.events.AnalyticsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.util.ContextHelper
import com.dorririx.core.util.NetworkRequestInfo
import com.dorririx.core.util.NetworkUtils
import com.dorririx.model.LoginUser
import com.dorririx.platform.feed.data.models.detmodels.storydata.ImpressionsModel
import com.dorririx.util.AdvertisingIdHelper
import com.dorririx.util.Utilities
import com.snowplowanalytics.snowplow.tracker.utils.Util
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImpressionsTracker {

    companion object {
        /**
         * Only isTrackingUrl reads this list. The list and the replace steps in substituteMacros
         * are kept separately, so a new token must be added to both.
         */
        private val MACRO_KEYS = arrayOf(
            "google_ad_id", "\$UA", "\$USER_ID", "\$STORY_ID", "\$TS", "\$IMP_ID",
            "\$USER_IP", "\$LIMIT_AD_TRACKING", "\$IMP_TS", "\$GPID", "\$IMP_CB",
            "\$MANUFACTURER", "\$MODEL", "\$CARRIER", "\$CONNECTION_TYPE"
        )

        // Static map to track story ID to impression ID relationships
        private var storyIdToImpressionMap = ConcurrentHashMap<String, String>()

        @JvmStatic
        fun isTrackingUrl(url: String): Boolean = MACRO_KEYS.any { url.contains(it) }

        /**
         * Does not store a new id. Callers store it, so a story keeps one id until the map is
         * cleared.
         */
        private fun getOrCreateImpressionId(storyId: String): String {
            return storyIdToImpressionMap[storyId] ?: UUID.randomUUID().toString()
        }

        /**
         * The same value fills both google_ad_id and $GPID.
         */
        private fun replaceAdvertisingId(url: String): String {
            val deviceIdfa = AdvertisingIdHelper.getDeviceIdfa()
            val advertisingId = deviceIdfa ?: "00000000-0000-0000-0000-000000000000"
            return url.replace("google_ad_id", advertisingId)
                .replace("\$GPID", advertisingId)
        }

        /**
         * If encoding fails, $UA stays in the URL unchanged instead of aborting the whole
         * substitution.
         */
        private fun replaceUserAgent(url: String): String {
            return try {
                val encoded = URLEncoder.encode(NetworkRequestInfo.getUserAgent(), "utf-8")
                url.replace("\$UA", encoded)
            } catch (e: Exception) {
                url
            }
        }

        /**
         * The logged-in user's id is used first; the guest id is used only when it is null.
         */
        private fun replaceUserId(url: String): String {
            val loggedInUser = LoginUser.getInstance().loginUserEid
            val userId = loggedInUser ?: NetworkRequestInfo.getGuestId()
            return url.replace("\$USER_ID", userId)
        }

        private fun replaceStoryId(url: String, storyId: String): String =
            url.replace("\$STORY_ID", storyId)

        /**
         * $TS is milliseconds, while $IMP_TS below is whole seconds. For example, 12345678 ms
         * becomes "12345" because of integer division.
         */
        private fun replaceTimestamp(url: String): String =
            url.replace("\$TS", System.currentTimeMillis().toString())

        /**
         * The id is stored here so that the later $IMP_CB step in the same substituteMacros call
         * reuses it.
         */
        private fun replaceImpressionId(url: String, storyId: String): String {
            val impressionId = getOrCreateImpressionId(storyId)
            // Store the mapping for later use
            storyIdToImpressionMap[storyId] = impressionId
            return url.replace("\$IMP_ID", impressionId)
        }

        private fun replaceUserIp(url: String): String {
            val userIp = Utilities.getIPAddress(true)
            return url.replace("\$USER_IP", userIp)
        }

        /**
         * Any failure in the lookup, such as the ad-id service being unavailable, leaves
         * $LIMIT_AD_TRACKING unreplaced.
         */
        private fun replaceLimitAdTracking(url: String): String {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ContextHelper.getContext().applicationContext)
                return if (adInfo.isLimitAdTrackingEnabled) {
                    url.replace("\$LIMIT_AD_TRACKING", "1")
                } else {
                    url.replace("\$LIMIT_AD_TRACKING", "0")
                }
            } catch (e: Exception) {
                return url
            }
        }

        private fun replaceImpressionTimestamp(url: String): String =
            url.replace("\$IMP_TS", (System.currentTimeMillis() / 1000).toString())

        /**
         * Uses the same id as $IMP_ID with its hyphens removed, so a 36-character UUID becomes 32
         * hex characters.
         */
        private fun replaceImpressionCallback(url: String, storyId: String): String {
            // Use the same impression ID for both IMP_ID and IMP_CB in the same URL
            val impressionId = getOrCreateImpressionId(storyId)
            // Store the mapping for later use
            storyIdToImpressionMap[storyId] = impressionId
            return url.replace("\$IMP_CB", impressionId.replace("-", ""))
        }

        private fun replaceManufacturer(url: String): String =
            url.replace("\$MANUFACTURER", Build.MANUFACTURER)

        private fun replaceModel(url: String): String =
            url.replace("\$MODEL", Build.MODEL)

        /**
         * When the carrier is null, $CARRIER is left in the URL.
         */
        private fun replaceCarrier(url: String): String {
            val carrier = Util.getCarrier(ContextHelper.appContext)
            var result = url
            if (carrier != null) {
                result = url.replace("\$CARRIER", URLEncoder.encode(carrier, "utf-8"))
            }
            return result
        }

        /**
         * Every connection type other than "mobile" is inserted as reported.
         */
        private fun replaceConnectionType(url: String): String {
            val networkStatus = Util.getNetworkInfo(ContextHelper.appContext)
            val connectionType = Util.getNetworkType(networkStatus)

            // Report mobile connections as cellular
            val iabConnectionType = if (connectionType == "mobile") "cellular" else connectionType

            return url.replace("\$CONNECTION_TYPE", iabConnectionType)
        }

        /**
         * An exception thrown by any step is logged and skips all later steps. The URL is then
         * returned partly substituted, with the rest of its tokens still present.
         */
        @JvmStatic
        fun substituteMacros(inputurl: String, storyId: String): String {
            var url = inputurl
            try {
                url = replaceAdvertisingId(url)
                url = replaceUserAgent(url)
                url = replaceUserId(url)
                url = replaceStoryId(url, storyId)
                url = replaceTimestamp(url)
                url = replaceImpressionTimestamp(url)
                url = replaceImpressionId(url, storyId)  // Pass storyId to maintain consistency
                url = replaceUserIp(url)
                url = replaceLimitAdTracking(url)
                url = replaceImpressionCallback(url, storyId)  // Pass storyId to maintain consistency
                url = replaceCarrier(url)
                url = replaceConnectionType(url)
                url = replaceManufacturer(url)
                url = replaceModel(url)
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            return url
        }
    }

    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Keyed by impression URL, with the value (already fired, threshold). Duplicate URLs in one
     * model collapse to a single entry.
     */
    private val pendingImpressions = ConcurrentHashMap<String, Pair<Boolean, Long>>()

    /**
     * Counts fired entries. Once it reaches the map size, fireDueImpressions skips the scan
     * entirely.
     */
    private var impressionCount = 0
    var currentStoryId = ""
        private set

    /**
     * Calls reset first, so URLs and impression ids from the previous story never carry over.
     */
    fun loadImpressions(storyId: String, impressionsModel: ImpressionsModel) {
        reset()
        currentStoryId = storyId
        impressionsModel.impressionArray?.forEach { impression ->
            pendingImpressions[impression.impressionUrl] = Pair(false, impression.thresholdMs)
        }
    }

    /**
     * Also clears the shared companion map, which gives every story a fresh impression id from
     * then on.
     */
    fun reset() {
        currentStoryId = ""
        impressionCount = 0
        pendingImpressions.clear()
        storyIdToImpressionMap.clear()
    }

    private fun sendThirdPartyEvent(action: String) {
        val params = ArrayMap<String, String>().apply {
            put("action", action)
        }
        AnalyticsLogger.logEvent("third_party_impressions", params)
    }

    /**
     * Substitution runs inside the coroutine on Dispatchers.Default. This keeps the blocking
     * advertising-id lookup off the caller's thread. Each outcome is reported only as a success or
     * failed analytics event, and a failed request is not retried.
     */
    fun sendImpressionToUrl(url: String, storyId: String) {
        scope.launch {
            val processedUrl = substituteMacros(url, storyId)

            val headers = ArrayMap<String, String>().apply {
                put("User-Agent", NetworkRequestInfo.getUserAgent())
            }

            NetworkUtils.sendRequest(
                0,
                processedUrl,
                null,
                headers,
                object : NetworkUtils.ResponseCallback {
                    override fun onSuccess(statusCode: Int, response: String?) {
                        sendThirdPartyEvent("success")
                    }

                    override fun onFailure(statusCode: Int, exception: NetworkUtils.NetworkException?) {
                        sendThirdPartyEvent("failed")
                    }
                }
            )
        }
    }

    /**
     * currentTime must use the same unit as thresholdMs. The comparison is strict, so with a
     * threshold of 2000, a call at 2000 does not fire and a call at 2001 does. The entry is marked
     * fired before the send is launched, so a later call never resends it. ConcurrentHashMap
     * allows this write during the loop.
     */
    fun fireDueImpressions(currentTime: Long) {
        if (impressionCount < pendingImpressions.size) {
            for ((url, pair) in pendingImpressions) {
                val (fired, time) = pair
                if (!fired && currentTime > time) {
                    impressionCount++
                    pendingImpressions[url] = Pair(true, time)
                    sendImpressionToUrl(url, currentStoryId)
                }
            }
        }
    }
}
