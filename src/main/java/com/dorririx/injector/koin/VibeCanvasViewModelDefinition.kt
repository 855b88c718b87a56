/*
 * Resolves the VibeInteractionRepository from the Koin scope and passes it to the canvas list view
 * model; caller parameters are not read.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.VibeCanvasViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.VibeInteractionRepository
import vibe.canvas.CanvasListController

/**
 * Scoped definition for [CanvasListController], backed by [VibeCanvasViewModelImpl].
 */
object VibeCanvasViewModelDefinition : Function2<Scope, ParametersHolder, CanvasListController> {
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): CanvasListController {
        // Each invocation builds a new instance; whether it is shared depends on how this
        // definition is registered.
        return VibeCanvasViewModelImpl(
            messagingDataSource = scope.get<VibeInteractionRepository>()
        )
    }
}
