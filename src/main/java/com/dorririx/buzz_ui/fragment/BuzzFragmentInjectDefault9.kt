/*
 * Builds a lazy supplier that resolves a BuzzAnalyticsLogger from the Koin scope of the given
 * component, passing the optional qualifier and parameters through.
 */
package com.dorririx.buzz_ui.fragment

import android.content.ComponentCallbacks
import com.dorririx.buzz_ui.analytics.BuzzAnalyticsLogger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class BuzzFragmentInjectDefault9(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?) : () -> BuzzAnalyticsLogger {
  /**
   * Each call does a new scope lookup, and this class keeps no result.
   */
  public override fun invoke(): BuzzAnalyticsLogger =
      thisInject.getKoinScope().get(BuzzAnalyticsLogger::class, qualifier, parameters)
}
