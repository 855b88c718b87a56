package com.dorririx.injector.koin

import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.buzz_ui_impl.ui.view.impl.DorririxViewProviderImpl
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import sx.a_2

object DorririxViewProviderFactory : Function2<Scope, a_2, BuzzViewProvider> {

  /**
   * Makes no scope lookups and exposes the implementation only through the BuzzViewProvider
   * interface.
   */
  override fun invoke(p1: Scope, p2: a_2): BuzzViewProvider {
    return DorririxViewProviderImpl();
  };
}
