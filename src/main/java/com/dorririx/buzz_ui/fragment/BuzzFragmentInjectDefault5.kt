/*
 * Builds a lazy supplier that resolves the buzzanalytics AnalyticsManager from the Koin scope of
 * the given component, passing the optional qualifier and parameters through.
 */
package com.dorririx.buzz_ui.fragment

import android.content.ComponentCallbacks
import buzzanalytics.AnalyticsManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class BuzzFragmentInjectDefault5(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?) : () -> AnalyticsManager {
  /**
   * Each call does a new scope lookup, and this class keeps no result.
   */
  public override fun invoke(): AnalyticsManager =
      thisInject.getKoinScope().get(AnalyticsManager::class, qualifier, parameters)
}
