/*
 * Startup initializer that runs after FirebaseInitializer and calls initialize, then fetch, on the
 * shared RemoteConfig instance.
 */
package com.dorririx.appComponent.initializer

import android.content.Context
import androidx.startup.Initializer
import remoteconfig.RemoteConfig

class AppRemoteConfigInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(FirebaseInitializer::class.java)

    override fun create(context: Context) {
        RemoteConfig.getInstance().apply {
            initialize()
            fetch()
        }
    }
}
