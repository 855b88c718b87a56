/*
 * Builds the VideoPlayerListener as a VideoPerfEventHandlerImpl, and resolves each of its two
 * constructor arguments from the scope by its inferred parameter type.
 */
package com.dorririx.injector.koin

import app.analytics3.VideoPlayerListener
import com.dorririx.lib_buzz_imp.analytics.performance.VideoPerfEventHandlerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoPlayerListenerDefinition: Function2<Scope, ParametersHolder, VideoPlayerListener> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): VideoPlayerListener = VideoPerfEventHandlerImpl(scope.get(), scope.get())
}
