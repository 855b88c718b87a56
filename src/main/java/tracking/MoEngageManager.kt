package tracking

import android.app.Application
import android.content.Context

/**
 * The engagement SDK (MoEngage) as the app uses it: set up once at start, user identity and
 * attributes, and events.
 */
interface MoEngageManager : moengage.MoEngageManager {

    fun initialize(application: Application)

    fun onVersionChanged(context: Context, registeredVersion: Int)

    fun identifyUser(context: Context, user: LayoutScaleInfo?)

    fun setUserProfile(context: Context, user: LayoutScaleInfo?)

    fun setUserAttribute(applicationContext: Context, userAttribute: String, attributeValue: Any?)

    fun clearUserData()
}
