/*
 * Startup initializer that starts the cold feed start session trace once FirebaseInitializer has
 * run during app startup.
 */
package com.dorririx.appComponent.initializer

import android.content.Context
import androidx.startup.Initializer
import trace.SessionTrace

class AppSessionTraceInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(FirebaseInitializer::class.java)

    override fun create(context: Context) {
        SessionTrace.startTrace("feed_start_cold")
    }
}
