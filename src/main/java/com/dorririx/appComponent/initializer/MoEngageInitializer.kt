/*
 * Startup initializer that runs after FirebaseInitializer and initializes the injected
 * moEngageManager on a background dispatcher.
 */
package com.dorririx.appComponent.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.dorririx.appComponent.activities.di.AppComponentHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoEngageInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(FirebaseInitializer::class.java)

    override fun create(context: Context) {
        CoroutineScope(Dispatchers.Default).launch {
            // The dependencies must be set and the context must be an Application; otherwise this
            // launched coroutine throws.
            AppComponentHolder.getDependencies()!!.invoke().moEngageManager().initialize(context as Application)
        }
    }
}
