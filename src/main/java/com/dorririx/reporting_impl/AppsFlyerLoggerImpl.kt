/*
 * Sends analytics events to the AppsFlyer SDK and handles the deep links it resolves. A lazily
 * read feature flag gates both init and trackEvent, so when it is on, nothing reaches AppsFlyer.
 * init configures the SDK, registers the deep-link listener and then starts it; start failures go
 * to the reporting tracker as a DebugEvent. A found deep link removes a matching app source from
 * the tracker, is saved to preferences and is broadcast.
 */
package com.dorririx.reporting_impl

import android.content.Context
import analytics.AnalyticsTracker
import androidx.collection.ArrayMap
import app.url.getAppSource
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.appsflyer.deeplink.DeepLinkResult
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.AppInfo
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.reporting_impl.di.ReportingComponentHolder

class AppsFlyerLoggerImpl(
    private val context: Context
) : AnalyticsTracker {
    /**
     * Resolved on first use; the !! throws if the core dependencies provider has not been set by
     * then.
     */
    private val crashReportingManager by lazy { CoreComponentHolder.dependenciesProvider!!.invoke().logger }

    private val analyticsManager by lazy {
        ReportingComponentHolder.componentFactory!!.invoke().tracker
    }

    /**
     * Read once and cached for the life of this instance, so later flag changes are not seen.
     */
    private val isAppsFlyerDisabled by lazy {
        FeatureRegistriesComponentHolder.component.homeFeatures.isAflyDisable.isEnabled
    }

    override fun init() {
        // When disabled, the SDK is neither initialized nor started, and no deep-link listener is
        // registered.
        if (isAppsFlyerDisabled) return
        AppsFlyerLib.getInstance().setOneLinkCustomDomain("click.app.example")
        AppsFlyerLib.getInstance().setCustomerUserId(AppInfo.getInstance().appId)
        val appsFlyerKey = context.getString(R.string.apps_flyer_key)
        AppsFlyerLib.getInstance().init(
            appsFlyerKey,
            null,
            context
        )
        // The deep-link listener is registered before start is called.
        subscribeToDeepLinks()
        AppsFlyerLib.getInstance().start(context, context.getString(R.string.apps_flyer_key), object: AppsFlyerRequestListener {
            override fun onSuccess() {

            }
            // Only failures are reported, with the code and description as strings; success does
            // nothing.
            override fun onError(errorCode: Int, errorDesc: String) {
                sendEvent(mapOf(
                    "errorCode" to errorCode.toString(),
                    "errorDesc" to errorDesc
                ))
            }
        })
    }

    /**
     * Logs the event to AppsFlyer. Guest id, timestamp and app version are added
     * when the attributes are an [ArrayMap].
     */
    override fun trackEvent(eventName: String, attributes: Map<String, Any?>?) {
        if (isAppsFlyerDisabled) return
        // Null attributes become an empty ArrayMap, so trackEvent("x", null) logs exactly the
        // three keys guestId, timestamp and app_version.
        val eventAttributes = attributes ?: ArrayMap<String, Any?>()
        @Suppress("UNCHECKED_CAST")
        val attributeMap = eventAttributes as? ArrayMap<String, Any?>
        if (attributeMap != null) {
            attributeMap["guestId"] = AppInfo.getInstance().appId
            attributeMap["timestamp"] = System.currentTimeMillis().toString()
            attributeMap["app_version"] = AppInfo.getInstance().versionCode.toString()
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventAttributes)
    }

    /**
     * Wraps the string map as the ext of a DebugEvent whose type and source are both "AppsFlyer".
     */
    private fun sendEvent(eventMap: Map<String, String>) {
        val debugEvent = DebugEvent(
            eventType = "AppsFlyer",
            action = null,
            source = "AppsFlyer",
            pageContext = null,
            ext = eventMap
        )
        analyticsManager.insertEvent(debugEvent)
    }


    /**
     * Subscribes to AppsFlyer deep links; a found deep link is stored in [AppPreferences] and broadcast.
     */
    private fun subscribeToDeepLinks() {
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult ->
            handleDeepLinkResult("AppsFlyerLoggerImpl", deepLinkResult)
        }
    }

    /**
     * The prefix only labels the log lines.
     */
    private fun handleDeepLinkResult(prefix: String, deepLinkResult: DeepLinkResult) {
        when (deepLinkResult.status) {
            DeepLinkResult.Status.FOUND -> {
                crashReportingManager.log("$prefix deeplink Found")
                try {
                    val deepLinkObj = deepLinkResult.deepLink
                    // A FOUND result without a deep link object is logged as an exception and
                    // nothing is stored or broadcast.
                    if (deepLinkObj == null) {
                        crashReportingManager.logException(IllegalStateException("Appsflyer deepLinkObj is null. DeepLinkResult = $deepLinkResult"))
                        return
                    }

                    var deepLinkValue = deepLinkObj.deepLinkValue

                    // Falls back to the "deep_link" parameter when the link carries no deep link
                    // value.
                    if (deepLinkValue == null) {
                        deepLinkValue = deepLinkObj.getStringValue("deep_link")
                    }

                    val deepLinkAppSource = getAppSource(deepLinkValue)

                    // A source derived from the link value takes precedence over the "app_src"
                    // parameter; if neither is present, nothing is removed.
                    if (deepLinkAppSource != null) {
                        analyticsManager.removeByName(deepLinkAppSource)
                    } else {
                        val appSource = deepLinkObj.getStringValue("app_src");

                        if (appSource != null) {
                            analyticsManager.removeByName(appSource)
                        }
                    }

                    crashReportingManager.log(prefix + " " + deepLinkValue)

                    // Saved before the broadcast on the "on_deeplink_received" channel.
                    DorririxPrefs.rootDeepLink = deepLinkValue
                    DataBroadcastSource.broadcastData(
                        "on_deeplink_received",
                        DeeplinkReceivedBroadcastData(deepLinkValue)
                    )

                } catch (e: Exception) {
                    // Any exception while parsing, storing or broadcasting is logged and not
                    // rethrown.
                    crashReportingManager.logException(e)
                }
            }
            DeepLinkResult.Status.NOT_FOUND -> crashReportingManager
                .log("$prefix deeplink Not Found")
            else -> crashReportingManager.log("$prefix deeplink Error")
        }
    }
}
