/*
 * Logs the social proof strip's start impression, view click and close impression under event type
 * live. The last count passed to setUserCount is kept in a companion field and copied as text into
 * the start and click maps. It must therefore be set before those calls to be current, and it is
 * shared by all instances. The two map builders differ only in whether productId is added.
 */
package com.dorririx.platform.logger

import android.util.ArrayMap
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.platform.di.PlatformComponentHolder

class SocialStripLoggerImpl : SocialStripLogger {

    private val analyticsManager: EventDao by lazy { PlatformComponentHolder.componentFlow!!.invoke().analyticsManager() }

    override fun sendStartImpression(stripType: String, username: String?, cityName: String, productName: String) {
        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                stripMapWithoutId(
                    stripType, username, cityName, productName
                ),
                null,
                VALUE_STRIP_START,
                null
            )
        )
    }

    /**
     * Adds productId, which the start impression omits. The click value is view_strip, followed by
     * social_proof_strip.
     */
    override fun sendViewStripClick(stripType: String, userName: String?, cityName: String, productName: String, productId: String) {
        analyticsManager.insertEvent(
            AnalyticsEvent(
                EVENT_NAME_CLICK,
                EVENT_TYPE,
                stripMap(
                    stripType, userName, cityName, productName, productId
                ),
                VALUE_VIEW_STRIP, VALUE_STRIP,
                null, null, null
            )
        )
    }

    /**
     * The close event carries only duration and exit source, with no strip or user data. For
     * example, (12, false) sends duration "12" and exit_src card_exit.
     */
    override fun sendClosedImpression(duration: Int, isAuto: Boolean) {
        val params = ArrayMap<String, String?>()
        params["duration"] = duration.toString()
        params["exit_src"] = if (isAuto) VALUE_AUTO else VALUE_CARD_EXIT
        analyticsManager.insertEvent(
            ImpressionEvent(
                EVENT_NAME_IMPRESSION,
                EVENT_TYPE,
                params,
                null,
                VALUE_STRIP_CLOSED,
                null
            )
        )
    }

    override fun setUserCount(count: Long?) {
        userCount = count
    }

    private fun stripMapWithoutId(
        stripType: String, username: String?, cityName: String,
        productName: String
    ): ArrayMap<String, String?> {
        val params = ArrayMap<String, String?>()
        params["type"] = stripType
        params[PARAMETER_USERNAME] = username
        params["city_name"] = cityName
        // Until setUserCount runs, or after it receives null, this stores the text "null".
        params["user_count"] = userCount.toString()
        params["productName"] = productName
        return params
    }

    private fun stripMap(
        stripType: String,
        userName: String?,
        cityName: String,
        productName: String,
        productId: String,
    ): ArrayMap<String, String?> {
        val params = ArrayMap<String, String?>()
        params["type"] = stripType
        params[PARAMETER_USERNAME] = userName
        params["city_name"] = cityName
        params["user_count"] = userCount.toString()
        params["productName"] = productName
        params["productId"] = productId
        return params
    }

    companion object {
        private const val EVENT_TYPE = "live"
        private const val EVENT_NAME_IMPRESSION = "impression"
        private const val EVENT_NAME_CLICK = "click"

        // parameter
        private const val PARAMETER_USERNAME = "username"

        // value
        private const val VALUE_STRIP_START = "social_proof_strip_start"
        private const val VALUE_VIEW_STRIP = "view_strip"
        private const val VALUE_STRIP_CLOSED = "social_proof_strip_closed"
        private const val VALUE_AUTO = "auto"
        private const val VALUE_CARD_EXIT = "card_exit"


        // screen
        private const val VALUE_STRIP = "social_proof_strip"

        /**
         * One count is shared by every instance and persists across them.
         */
        private var userCount: Long? = null
    }

}
