package moengage

import analytics.UserAttributes
import android.app.Application
import android.content.Context

/**
 * The engagement SDK: set up at start, told about app updates and the signed-in user, and given
 * the app's events and user attributes.
 */
interface MoEngageManager {
    fun initialize(application: Application)

    /**
     * registeredVersion is the app version the push token was registered with (Int.MIN_VALUE when
     * none was).
     */
    fun onVersionChanged(context: Context, registeredVersion: Int)

    fun identifyUser(context: Context, user: UserAttributes?)

    fun setUserProfile(context: Context, user: UserAttributes?)

    fun trackEvent(applicationContext: Context, eventName: String, properties: Map<String, *>?)

    fun setUserAttribute(applicationContext: Context, userAttribute: String, attributeValue: Any?)

    fun clearUserData()
}
