/*
 * Answers Koin requests for a WidgetListener with a new WidgetPerfEventHandlerImpl on each call,
 * and leaves the scope and parameters unused.
 */
package com.dorririx.injector.koin

import app.analytics3.WidgetListener
import com.dorririx.lib_buzz_imp.analytics.performance.WidgetPerfEventHandlerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WidgetListenerDefinition: Function2<Scope, ParametersHolder, WidgetListener> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): WidgetListener = WidgetPerfEventHandlerImpl()
}
