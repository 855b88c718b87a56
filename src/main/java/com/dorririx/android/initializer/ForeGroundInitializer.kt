package com.dorririx.android.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.dorririx.core.util.ActivityLifecycleTracker

/**
 * Installs the foreground tracker from core:util. This Initializer depends on [FirebaseInitializer]
 * */

class ForeGroundInitializer : Initializer<Unit> {
  override fun create(context: Context) {
    // This is a hard cast, so it throws ClassCastException when the context is not an Application.
    ActivityLifecycleTracker.install(context as Application)
  }

  /**
   * Listed after FirebaseInitializer so the app context and injection exist first.
   */
  override fun dependencies(): List<Class<out Initializer<*>>> =
    listOf(FirebaseInitializer::class.java)

}
