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

/**
 * Only the network type and the country code carry values here. Every other identity field is
 * null, and debug is always off.
 */
class SurfaceAnalyticsFeatureConfigImpl: DeviceIdProvider {
    private val networkConnectionManager: NetworkConnectionManager by lazy {
        // The !! throws if the home component factory is still unset on first use.
        HomeComponentHolder.componentFactory!!.invoke().connectionManager
    }

    private val qualityUtils: ConnectionTypeResolver by KoinJavaComponent.inject(ConnectionTypeResolver::class.java)

    override fun getUserId(): String? {
        return null
    }

    override fun getUserProperties(): Nothing? {
        return null
    }

    override fun getExtraParams(): Nothing? {
        return null
    }

    override fun getSessionId(): String? {
        return null
    }

    override fun getPageName(): String? {
        return null
    }

    override fun getSourceScreen(): String? {
        return null
    }

    override fun getCampaignId(): String? {
        return null
    }

    override fun getReferrer(): String? {
        return null
    }

    override fun getNetworkType(): String {
        return getNetworkType(NetworkUtils2.getActiveNetworkInfo2(FragmentUtils.appContext))
    }

    // Only wifi and mobile report their type; any other connection falls back to "offline" or "other"
    private fun getNetworkType(netInfo: NetworkInfo?): String {
        // The fallback depends on live connectivity. It covers a null netInfo and every type other
        // than wifi or mobile.
        var networkType = if (!networkConnectionManager.isConnected()) "offline" else "other"
        if (netInfo != null) {
            // Locale.ROOT keeps the lowercasing stable under locales with unusual case rules, such
            // as Turkish.
            val typeName = netInfo.typeName.lowercase(Locale.ROOT)

            if ("wifi" == typeName) {
                networkType = typeName
            } else if ("mobile" == typeName) {
                // Falls back to plain "mobile" when the resolver has no name.
                networkType = qualityUtils.networkTypeName ?: typeName
            }
        }
        return networkType
    }

    override fun getExperimentId(): String? {
        return null
    }

    override fun getCohort(): String? {
        return null
    }

    override fun getSharedPrefValue(): String {
        return DorririxPrefs.getCountryCode()
    }

    override val appSource: String
        get() = "app"
    override val isDebugEnabled: Boolean
        get() = false
}
