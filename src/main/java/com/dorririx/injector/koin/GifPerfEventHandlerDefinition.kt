/*
 * Answers Koin requests for a WebListener with a new GifPerfEventHandlerImpl on each call; neither
 * the scope nor the parameters are consulted.
 */
package com.dorririx.injector.koin

import app.analytics3.WebListener
import com.dorririx.lib_buzz_imp.analytics.performance.GifPerfEventHandlerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GifPerfEventHandlerDefinition: Function2<Scope, ParametersHolder, WebListener> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): WebListener = GifPerfEventHandlerImpl()
}
