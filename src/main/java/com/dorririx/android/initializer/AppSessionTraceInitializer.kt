package com.dorririx.android.initializer

import android.content.Context
import androidx.startup.Initializer
import tracing.AppTraceManager

/**
 * Starts the feed cold start trace. This is triggered after [FirebaseInitializer].
 *
 */
@Suppress("unused")
class AppSessionTraceInitializer : Initializer<Unit> {
  override fun create(context: Context) {
    // This only starts the trace, so the same name has to be used where it is stopped.
    AppTraceManager.startTrace("feed_start_cold")
  }

  override fun dependencies(): List<Class<out Initializer<*>>> = listOf(FirebaseInitializer::class.java)
}
