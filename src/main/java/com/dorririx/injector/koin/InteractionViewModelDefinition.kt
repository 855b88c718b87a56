/*
 * Koin definition that builds the StickyNoteRepository as a VibeInteractionViewModelImp.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.activity.VibeInteractionViewModelImp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.StickyNoteRepository

internal object InteractionViewModelDefinition :
    Function2<Scope, ParametersHolder, StickyNoteRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): StickyNoteRepository {
        // Koin resolves each of the five arguments from the calling scope by the type of the
        // matching constructor parameter, with no qualifier, and the definition fails if any of
        // those types is unregistered there and in the linked scopes.
        return VibeInteractionViewModelImp(
            scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null),
        )
    }
}
