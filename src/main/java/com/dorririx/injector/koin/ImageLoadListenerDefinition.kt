/*
 * Answers Koin requests for an ImageLoadListener with a new ImagePerfEventHandlerImpl on every
 * call, taking nothing from the scope or the parameters.
 */
package com.dorririx.injector.koin

import app.analytics3.ImageLoadListener
import com.dorririx.lib_buzz_imp.analytics.performance.ImagePerfEventHandlerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ImageLoadListenerDefinition: Function2<Scope, ParametersHolder, ImageLoadListener> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): ImageLoadListener = ImagePerfEventHandlerImpl()
}
