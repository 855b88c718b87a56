/*
 * Startup initializer that initializes UserPrefs with the application after FirebaseInitializer
 * has run.
 */
package com.dorririx.appComponent.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.dorririx.core.util.UserPrefs

class ForeGroundInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(FirebaseInitializer::class.java)

    override fun create(context: Context) {
        // The cast throws unless the context is an Application.
        UserPrefs.init(context as Application)
    }
}
