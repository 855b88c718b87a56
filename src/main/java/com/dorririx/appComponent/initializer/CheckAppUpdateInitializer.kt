/*
 * Startup initializer that runs after FirebaseInitializer and launches the app update check on a
 * background dispatcher, so create returns without waiting for it.
 */
package com.dorririx.appComponent.initializer

import android.content.Context
import androidx.startup.Initializer
import com.dorririx.appComponent.util.AuthStateTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckAppUpdateInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(FirebaseInitializer::class.java)

    override fun create(context: Context) {
        // Nothing else holds this new scope, so nothing cancels the check.
        CoroutineScope(Dispatchers.Default).launch {
            AuthStateTracker.checkForAppUpdate()
        }
    }
}
