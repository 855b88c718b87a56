/*
 * Answers device and surface questions for analytics, mostly with fixed values. The id getters and
 * distribution return null, every boolean flag including isEnabled returns false, and origin is
 * "app". Only surfaceEventData and countryCode read live state: the first classifies the active
 * network, and the second reads stored preferences.
 */
package com.dorririx.injector.analytics

import analytics.core.DeviceIdProvider
import android.net.NetworkInfo
import com.melravo.playercore.utils.ConnectionTypeResolver
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.NetworkUtils2
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import di.NetworkConnectionManager
import org.koin.java.KoinJavaComponent
import java.util.Locale

class SurfaceAnalyticsFeatureConfigImpl: DeviceIdProvider {
    /**
     * Looked up on first use. HomeComponentHolder's componentFactory must be set by then, or the
     * !! throws.
     */
    private val networkConnectionManager: NetworkConnectionManager by lazy {
        HomeComponentHolder.componentFactory!!.invoke().connectionManager
    }

    /**
     * Resolved from Koin on first access, so a ConnectionTypeResolver must be registered before a
     * mobile connection is classified.
     */
    private val qualityUtils: ConnectionTypeResolver by KoinJavaComponent.inject(ConnectionTypeResolver::class.java)

    override fun glanceId(): String? {
        return null
    }

    override fun glanceUId(): String? {
        return null
    }

    override fun glanceSId(): String? {
        return null
    }

    override fun glanceActivitySId(): String? {
        return null
    }

    override fun reg(): Boolean {
        return false
    }

    override fun sdk(): Boolean {
        return false
    }

    override fun st(): Boolean {
        return false
    }

    override fun ses(): Boolean {
        return false
    }

    override fun impression(): Boolean {
        return false
    }

    override fun deepLink(): Boolean {
        return false
    }

    private fun getPageName(): String? {
        return null
    }

    private fun getSourceScreen(): String? {
        return null
    }

    private fun getCampaignId(): String? {
        return null
    }

    override fun distribution(): String? {
        return null
    }

    override fun surfaceEventData(): String {
        return getNetworkType(NetworkUtils2.getActiveNetworkInfo2(FragmentUtils.appContext))
    }

    // Only wifi and mobile report their type; any other connection falls back to "offline" or "other"
    private fun getNetworkType(netInfo: NetworkInfo?): String {
        // Example: with no connection and a null netInfo the result is "offline". When connected
        // with an "ETHERNET" typeName the result is "other". A "WIFI" typeName is lowercased and
        // returned as "wifi".
        var networkType = if (!networkConnectionManager.isConnected) "offline" else "other"
        if (netInfo != null) {
            val typeName = netInfo.typeName.lowercase(Locale.ROOT)

            if ("wifi" == typeName) {
                networkType = typeName
            } else if ("mobile" == typeName) {
                // For mobile, the resolver's finer name is preferred, falling back to "mobile"
                // when the resolver returns null.
                networkType = qualityUtils.getNetworkTypeName() ?: typeName
            }
        }
        return networkType
    }

    private fun getExperimentId(): String? {
        return null
    }

    private fun getCohort(): String? {
        return null
    }

    override fun countryCode(): String? {
        return DorririxPrefs.countryCode
    }

    override fun origin(): String = "app"
    override fun isEnabled(): Boolean = false
}
