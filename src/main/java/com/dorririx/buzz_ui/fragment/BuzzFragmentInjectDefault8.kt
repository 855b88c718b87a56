/*
 * Builds a lazy supplier that resolves the appanalytics AnalyticsManager, not the buzzanalytics
 * one, from the given component's Koin scope, with optional qualifier and parameters.
 */
package com.dorririx.buzz_ui.fragment

import android.content.ComponentCallbacks
import appanalytics.AnalyticsManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class BuzzFragmentInjectDefault8(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?) : () -> AnalyticsManager {
  /**
   * Each call does a new scope lookup, and this class keeps no result.
   */
  public override fun invoke(): AnalyticsManager =
      thisInject.getKoinScope().get(AnalyticsManager::class, qualifier, parameters)
}
