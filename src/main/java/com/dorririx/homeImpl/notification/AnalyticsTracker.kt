/*
 * Adds user, device and app details to an event's property map and forwards the map to MoEngage
 * only when the caller asks for it. trackEventWithLoginState builds a logged_in flag and calls
 * trackEvent with forwarding off and no manager.
 */
package com.dorririx.homeImpl.notification

import android.content.Context
import android.os.Build
import androidx.annotation.NonNull
import androidx.collection.ArrayMap
import com.dorririx.common.network.AppInfo
import com.dorririx.common.utils.DeviceIdProvider
import moengage.MoEngageManager
import app.story2.UserSession

object AnalyticsTracker {
    fun trackEvent(@NonNull applicationContext: Context,
                   @NonNull eventName: String,
                   @NonNull map: ArrayMap<String, String>, isMoEngageEvent: Boolean,
                   moEngageManager: MoEngageManager?) {
        // Writes into the caller's map in place. user_eid is added only when a user is signed in.
        if (UserSession.getInstance().currentUser != null) {
            val user = UserSession.getInstance().currentUser
            map["user_eid"] = user!!.id
        }
        val deviceId = DeviceIdProvider.getDeviceId()
        if (deviceId != null) map["device_id"] = deviceId
        map["app_version"] = AppInfo.getInstance().versionCode.toString()
        map["device_OEM"] = android.os.Build.MANUFACTURER
        // The flag and a non-null manager are both required, otherwise the map is filled but not
        // sent.
        if (isMoEngageEvent && moEngageManager != null) moEngageManager.trackEvent(
            applicationContext,
            eventName,
            map
        )
    }

    fun trackEventWithLoginState(@NonNull applicationContext: Context, @NonNull eventName: String) {
        val properties = ArrayMap<String, String>()
        if (UserSession.getInstance().currentUser != null) {
            properties["logged_in"] = "true"
        } else {
            properties["logged_in"] = "false"
        }
        trackEvent(applicationContext, eventName, properties, false, null)
    }
}
