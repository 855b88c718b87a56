/*
 * Adds shared user and device fields to the caller's property map, then forwards the event to
 * MoEngageManager. The map is changed in place, so the caller sees the added keys. user_eid and
 * device_id are added only when present, while app_version and device_OEM are always added. A null
 * manager still mutates the map but sends nothing.
 */
package com.dorririx.loginImpl.analytics

import android.content.Context
import android.os.Build
import androidx.collection.ArrayMap
import com.dorririx.common.network.AppInfo
import com.dorririx.common.utils.DeviceIdProvider
import moengage.MoEngageManager
import app.story2.UserSession

object MoEngageTracker {

    /** The object itself, for callers that go through MoEngageTracker.instance. */
    val instance: MoEngageTracker
        get() = this

    fun trackEvent(applicationContext: Context, eventName : String, properties: ArrayMap<String, String>, moEngageManager: MoEngageManager?) {
        UserSession.getInstance().currentUser?.let {
            properties.put("user_eid", it.id)
        }
        DeviceIdProvider.getDeviceId()?.let {
            properties.put("device_id", it)
        }
        // If versionName is null, the string template stores the literal text "null".
        properties.put("app_version", "${AppInfo.getInstance().versionName}")
        properties.put("device_OEM", Build.MANUFACTURER)
        moEngageManager?.trackEvent(applicationContext, eventName, properties)
    }
}
