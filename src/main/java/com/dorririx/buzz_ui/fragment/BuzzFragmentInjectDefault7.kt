/*
 * Builds a lazy supplier that resolves a BuzzUiViewModel from the Koin scope of the given
 * component, passing the optional qualifier and parameters through.
 */
package com.dorririx.buzz_ui.fragment

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import viewmodel.BuzzUiViewModel

public class BuzzFragmentInjectDefault7(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?) : () -> BuzzUiViewModel {
  /**
   * Each call does a new scope lookup, and this class keeps no result.
   */
  public override fun invoke(): BuzzUiViewModel =
      thisInject.getKoinScope().get(BuzzUiViewModel::class, qualifier, parameters)
}
