/*
 * Sets up the app with a developer identity, then loads URL configuration and creates the user
 * session and user manager singletons off the main thread.
 */
package com.dorririx.android.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.user.UserManager
import app.network2.DeveloperIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.story2.UserSession
import setup.AppSetup

/**
 * Initializes app components.
 * This initializer is triggered after [FirebaseInitializer].
 *
 */
class AppComponentInitializer : Initializer<Unit> {
  override fun create(context: Context) {
    // This is a safe cast. If the context is not an Application, the identity setup is skipped,
    // but the background loading below still runs.
    val app = context as? Application
    app?.let {
        AppSetup(it).identity(
            DeveloperIdentity(
                creator = "Acme"
            )
        ).start()
    }

    // load URLs, init UserSession/UserManager
    CoroutineScope(Dispatchers.IO).launch {
      // The coroutine is not awaited, so create returns, and dependent initializers go ahead,
      // before the URLs are loaded.
      UrlConfig.loadUrls()
      UserSession.getInstance()
      UserManager.getInstance()
    }
  }

  override fun dependencies(): List<Class<out Initializer<*>>> =
    listOf(FirebaseInitializer::class.java)

}
