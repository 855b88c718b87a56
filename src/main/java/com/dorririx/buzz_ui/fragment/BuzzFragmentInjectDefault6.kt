/*
 * Builds a lazy supplier that resolves a BuzzFeedRepository from the Koin scope of the given
 * component, passing the optional qualifier and parameters through.
 */
package com.dorririx.buzz_ui.fragment

import android.content.ComponentCallbacks
import com.dorririx.lib_buzz_api.BuzzFeedRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class BuzzFragmentInjectDefault6(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?) : () -> BuzzFeedRepository {
  /**
   * Each call does a new scope lookup, and this class keeps no result.
   */
  public override fun invoke(): BuzzFeedRepository =
      thisInject.getKoinScope().get(BuzzFeedRepository::class, qualifier, parameters)
}
