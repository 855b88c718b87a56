/*
 * Supplies the ItemRenderer as a new WidgetRendererImpl with no dependencies, so scope and
 * parameters are not consulted.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.ui.renderer.WidgetRendererImpl
import org.koin.core.scope.Scope
import app.render.ItemRenderer
import org.koin.core.parameter.ParametersHolder

internal object WidgetRendererDefinition : (Scope, ParametersHolder) -> ItemRenderer {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = WidgetRendererImpl()
}
