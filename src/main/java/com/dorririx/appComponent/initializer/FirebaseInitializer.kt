/*
 * Root startup initializer with no dependencies, so the initializers that list it run after it. It
 * stores the app context and main-thread handler, then runs the injected context, startup and
 * component setup and loads the lite config.
 */
package com.dorririx.appComponent.initializer

import android.content.Context
import android.os.Handler
import androidx.startup.Initializer
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core.util.DorririxLiteConfig

class FirebaseInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    override fun create(context: Context) {
        // A non-null context means setup has already run, so a second call does nothing.
        if (AppContextHolder.appContext == null) {

            AppContextHolder.appContext = context
            AppContextHolder.mainHandler =
                Handler(context.mainLooper)
            AppComponentHolder.getDependencies()?.invoke()?.contextInitializer()?.initialize(context)
            AppComponentHolder.getDependencies()?.invoke()?.startupTask()?.start()
            AppComponentHolder.getDependencies()?.invoke()?.componentInitializer()?.init()
            DorririxLiteConfig.load()
        }
    }
}
