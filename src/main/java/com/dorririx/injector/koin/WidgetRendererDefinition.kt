package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.ui.renderer.WidgetRendererImpl
import org.koin.core.scope.Scope
import app.render.ItemRenderer
import sx.a_2

/**
 * Returns a new WidgetRendererImpl typed as ItemRenderer, and both arguments are ignored.
 */
internal object WidgetRendererDefinition : (Scope, a_2) -> ItemRenderer {
    override fun invoke(scope: Scope, parameters: a_2) = WidgetRendererImpl()
}
