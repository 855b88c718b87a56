/*
 * Answers Koin requests for a PlaybackListener with a new PagePerfEventHandlerImpl per call;
 * nothing is read from the scope or the parameters.
 */
package com.dorririx.injector.koin

import app.analytics3.PlaybackListener
import com.dorririx.lib_buzz_imp.analytics.performance.PagePerfEventHandlerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlaybackListenerDefinition: Function2<Scope, ParametersHolder, PlaybackListener> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): PlaybackListener = PagePerfEventHandlerImpl()
}
