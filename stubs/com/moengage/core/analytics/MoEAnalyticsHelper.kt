// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
// No MoEngage server is reachable, so the user's attributes and events stay in this process.
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.model.AppStatus
import com.moengage.core.model.UserGender

object MoEAnalyticsHelper {
    private val userAttributes = LinkedHashMap<String, Any?>()
    private val events = ArrayList<Pair<String, Properties>>()

    val attributes: Map<String, Any?>
        get() = synchronized(this) { LinkedHashMap(userAttributes) }

    val trackedEvents: List<Pair<String, Properties>>
        get() = synchronized(this) { ArrayList(events) }

    fun setAppStatus(context: Context?, status: AppStatus) = put("app_status", status)

    fun setUniqueId(context: Context?, uniqueId: Any?) = put("unique_id", uniqueId)

    fun setEmailId(context: Context?, emailId: String?) = put("email", emailId)

    fun setMobileNumber(context: Context?, mobileNumber: String?) = put("mobile", mobileNumber)

    fun setWhatsAppNumber(context: Context?, whatsAppNumber: String?) = put("whatsapp_number", whatsAppNumber)

    fun setGender(context: Context?, gender: UserGender) = put("gender", gender)

    fun setUserAttribute(context: Context?, attributeName: String, attributeValue: Any) =
        put(attributeName, attributeValue)

    fun trackEvent(context: Context?, eventName: String, properties: Properties) {
        synchronized(this) { events.add(eventName to properties) }
    }

    internal fun clearUser() {
        synchronized(this) { userAttributes.clear() }
    }

    private fun put(name: String, value: Any?) {
        synchronized(this) { userAttributes[name] = value }
    }
}
