/*
 * Koin definition that binds ViewRenderer to a new ViewRendererImpl, built without any scope
 * lookups or parameters.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.ui.renderer.ViewRendererImpl
import org.koin.core.scope.Scope
import app.render.ViewRenderer
import org.koin.core.parameter.ParametersHolder

object ViewRendererFactory : Function2<Scope, ParametersHolder, ViewRenderer> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): ViewRenderer {
    return ViewRendererImpl();
  };
}
