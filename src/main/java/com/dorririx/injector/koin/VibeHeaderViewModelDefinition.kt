/*
 * Resolves the VibeInteractionRepository from the Koin scope and passes it to the header view
 * model; caller parameters are not read.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.VibeHeaderViewModelImp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.VibeInteractionRepository
import vibe.canvas.CanvasHeaderState

/**
 * Scoped definition for [CanvasHeaderState], backed by [VibeHeaderViewModelImp].
 */
object VibeHeaderViewModelDefinition : Function2<Scope, ParametersHolder, CanvasHeaderState> {
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): CanvasHeaderState {
        // Each invocation builds a new instance; whether it is shared depends on how this
        // definition is registered.
        return VibeHeaderViewModelImp(
            messagingDataSource = scope.get<VibeInteractionRepository>()
        )
    }
}
