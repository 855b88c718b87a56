/*
 * Treats the app as foregrounded while at least one activity is started, counting starts and
 * stops. It drives session analytics on the edges: the first start begins a session, and the stop
 * that brings the count to zero resolves the source and records "app_closed". Each destroyed
 * activity is passed on for deeplink capture.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import app.analytics.session.SessionAnalyticsTracker

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private val tag = AppLifecycleTracker::class.java.simpleName
    /**
     * Count of activities started and not yet stopped; only the 0 to 1 and 1 to 0 transitions
     * trigger session calls.
     */
    private var startedCount = 0
    private var sessionManager = SessionAnalyticsTracker()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        sessionManager.captureDeeplink(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            // App just came to the foreground
            sessionManager.startSession()

        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            sessionManager.resolveSource()
            sessionManager.recordSource("app_closed")
            // App just went into the background
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {}
}
