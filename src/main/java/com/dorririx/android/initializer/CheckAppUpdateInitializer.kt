/*
 * Starts StartupHelper's core component setup on an IO coroutine during app startup.
 */
package com.dorririx.android.initializer

import android.content.Context
import androidx.startup.Initializer
import com.dorririx.homeImpl.util.StartupHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Checks for app update. This is triggered after [FirebaseInitializer].
 *
 */
@Suppress("unused")
class CheckAppUpdateInitializer : Initializer<Unit> {
  override fun create(context: Context) {
    // The coroutine is launched in a new scope and not awaited. So create returns at once, and
    // androidx.startup treats this initializer as done before the setup has finished.
    CoroutineScope(Dispatchers.IO).launch {
      StartupHelper.initCoreComponent()
    }
  }

  override fun dependencies(): List<Class<out Initializer<*>>> = listOf(FirebaseInitializer::class.java)
}
