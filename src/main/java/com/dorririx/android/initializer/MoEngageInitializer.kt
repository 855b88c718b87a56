/*
 * Initializes the MoEngage component taken from the home component, on an IO coroutine, after
 * FirebaseInitializer has run.
 */
package com.dorririx.android.initializer

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Initializes MoEngage analytics.
 * This is triggered only after [FirebaseInitializer]
 *
 */
@Suppress("unused")
class MoEngageInitializer : Initializer<Unit> {
  override fun create(context: Context) {
    CoroutineScope(Dispatchers.IO).launch {
      // Both the componentFactory double-bang and the Application cast run inside the coroutine. A
      // failure in either therefore shows up on the IO thread after create has already returned.
      HomeComponentHolder.componentFactory!!
        .invoke()
        .moEngage
        .initialize(context as Application)
    }
  }

  override fun dependencies(): List<Class<out Initializer<*>>> =
    listOf(FirebaseInitializer::class.java)
}
