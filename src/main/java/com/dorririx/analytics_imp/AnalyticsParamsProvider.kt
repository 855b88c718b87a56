/*
 * Builds the common analytics property map from three optional sources. The EventRecord supplies
 * OS, app-version and network-operator fields, LoggedInUserData supplies the guest and user ids,
 * and DeviceIdProvider supplies origin, distribution and country code. Each getProperties call
 * fills a new HashMap from the current values.
 */
package com.dorririx.analytics_imp

import analytics.core.DeviceIdProvider
import analytics.core.EventRecord
import analytics.core.PropertyProvider
import com.dorririx.login_api.LoggedInUserData

class AnalyticsParamsProvider(
    private val analyticsPlatform: EventRecord?,
    private val loggedInUserData: LoggedInUserData?,
    private val surfaceAnalyticsFeatureConfig: DeviceIdProvider?
) : PropertyProvider {

    override fun getProperties(): Map<String?, String?> {
            return HashMap<String?, String?>().apply {
                put("env", "app")
                // When analyticsPlatform is null, the toString keys (os-v, plt, app-v, mcc, mnc)
                // hold the text "null", while the orEmpty keys (app-nm, gid, uid, crr) hold "".
                put("os-v", "${analyticsPlatform?.osVersion.toString()}")
                put("plt", "${analyticsPlatform?.name().toString()}")
                put("app-nm", "${analyticsPlatform?.versionName.orEmpty()}")
                put("app-v", "${analyticsPlatform?.versionCode.toString()}")
                put("gid", "${loggedInUserData?.getGuestId().orEmpty()}")
                put("uid", "${loggedInUserData?.getUserId().orEmpty()}")
                put("mcc", "${analyticsPlatform?.mcc.toString()}")
                put("mnc", "${analyticsPlatform?.mnc.toString()}")
                put("crr", "${analyticsPlatform?.carrierName.orEmpty()}")

                // These three keys are added only when their value is non-null, so a missing value
                // leaves the key out of the map rather than storing "null".
                surfaceAnalyticsFeatureConfig?.origin()?.let {
                    put("or", it)
                }
                surfaceAnalyticsFeatureConfig?.distribution()?.let {
                    put("dist", it)
                }
                surfaceAnalyticsFeatureConfig?.countryCode()?.let {
                    put("cc", it)
                }
            }
        }
}
