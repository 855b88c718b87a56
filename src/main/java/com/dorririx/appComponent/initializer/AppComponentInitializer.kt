/*
 * App Startup initializer that runs after FirebaseInitializer. It sets up analytics when it is
 * given an Application, then starts user-related setup in the background so that create does not
 * block.
 */
package com.dorririx.appComponent.initializer

import analytics.AnalyticsBuilder
import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.dorririx.appComponent.model.UserSession
import com.dorririx.common.user.UserApi
import com.dorririx.common.user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livestory.LiveStoryListener

class AppComponentInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(FirebaseInitializer::class.java)

    override fun create(context: Context) {
        val appContext = context as? Application
        // If the context is not an Application, the safe cast yields null and analytics setup is
        // skipped.
        appContext?.let {
            AnalyticsBuilder(it)
                .setListener(LiveStoryListener("Dorririx"))
                .init()
        }
        // create returns at once, and the three initialize calls run one after another on a
        // background dispatcher.
        CoroutineScope(Dispatchers.Default).launch {
            UserApi.initialize()
            UserSession.initialize()
            UserManager.initialize()
        }

    }
}
