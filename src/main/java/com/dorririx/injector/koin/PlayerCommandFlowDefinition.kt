/*
 * Creates the flow that carries PlayerCommand values; each call returns a new flow with no replay
 * and room for 8192 buffered commands beyond its slowest subscriber.
 */
package com.dorririx.injector.koin

import app.media2.PlayerCommand
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlayerCommandFlowDefinition: Function2<Scope, ParametersHolder, MutableSharedFlow<PlayerCommand>> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = MutableSharedFlow<PlayerCommand>(extraBufferCapacity = 8192)
}
