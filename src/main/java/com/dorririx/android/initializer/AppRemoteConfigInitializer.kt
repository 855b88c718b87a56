/*
 * Initializes the shared remote config holder and then asks it to fetch, in that order, during app
 * startup.
 */
package com.dorririx.android.initializer

import android.content.Context
import androidx.startup.Initializer
import config.RemoteConfigHolder

/**
 * Loads remote config keys. This is triggered after [FirebaseInitializer].
 *
 */
@Suppress("unused")
class AppRemoteConfigInitializer : Initializer<Unit> {
  override fun create(context: Context) {
    // The value returned by apply is thrown away; only the effects of the two calls matter.
    RemoteConfigHolder.getInstance()
      .apply {
        initialize()
        fetch()
      }
  }

  override fun dependencies(): List<Class<out Initializer<*>>> =
    listOf(FirebaseInitializer::class.java)
}
