/*
 * Runs through androidx.startup only after FirebaseInitializer has finished, and starts the
 * tracker asynchronously with the app-launch flush reason. The initializer produces Unit, so
 * dependents receive no object from it.
 */
package com.dorririx.appComponent.initializer

import android.content.Context
import androidx.startup.Initializer
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.snowplowanalytics.snowplow.tracker.constants.FlushReasonEnum

class DorririxTrackerInitializer : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        // This Initializer depends on FirebaseInitializer
        return listOf(FirebaseInitializer::class.java)
    }

    override fun create(context: Context) {
        trackAppLaunch(context)
    }

    fun trackAppLaunch(context: Context) {
        // flush trackers events on app launch
        DorririxTracker.initTrackerAsync(FlushReasonEnum.AppLaunch.value)
    }
}
