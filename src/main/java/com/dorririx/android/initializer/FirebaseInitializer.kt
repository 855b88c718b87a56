/*
 * Does one-time process setup. It stores the app context and a main-thread Handler in
 * FragmentUtils, then initializes the injector, Koin and the reporting components, and finally
 * loads the lite config.
 */
package com.dorririx.android.initializer

import android.app.Application
import android.content.Context
import android.os.Handler
import androidx.startup.Initializer
import com.dorririx.android.BooleanConstants
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.util.DorririxLiteConfig
import com.dorririx.injector.Injector
import com.dorririx.injector.KoinInjector
import com.dorririx.reporting_impl.di.ReportingComponentHolder

/**
 * Sets up the app context, main handler, dependency injection and reporting.
 * Has no dependencies.
 *
 */
class FirebaseInitializer : Initializer<Unit> {
  override fun create(context: Context) {

    // Once the context is stored, this null check turns any later create call into a no-op, so the
    // setup runs at most once while appContext stays set.
    if (FragmentUtils.appContext == null) {
      FragmentUtils.appContext = context
      FragmentUtils.mainHandler = Handler(context.mainLooper)
      val app = context as Application
      Injector.init(app, BooleanConstants.INVOKE_FEATURE_REGISTRY)
      KoinInjector.initiateKoin(app)


      ReportingComponentHolder.component.getEventLogger().initialize(context)
      ReportingComponentHolder.component.crashReportingManager().initialize()

      ReportingComponentHolder.component.getTracker().init()

      DorririxLiteConfig.loadConfig()
    }
  }

  override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
