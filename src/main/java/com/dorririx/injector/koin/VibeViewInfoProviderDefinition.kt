/*
 * Builds a CanvasConfig for Koin as a VibeViewInfoProviderImpl. It combines a caller-supplied
 * CanvasInfoProvider parameter with a path parser and shapes repository taken from the scope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.VibeViewInfoProviderImpl
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.CanvasConfig
import org.koin.ext.getFullName

internal object VibeViewInfoProviderDefinition : Function2<Scope, ParametersHolder, CanvasConfig> {
    override fun invoke(scope: Scope, params: ParametersHolder): CanvasConfig {
        // The provider must come in as an injection parameter, matched by type. If none is passed,
        // a DefinitionParameterException naming the type's full name is thrown before anything is
        // built.
        val canvasInfoProvider: CanvasInfoProvider = params.getOrNull(CanvasInfoProvider::class)
            ?: throw DefinitionParameterException("No value found for type '${CanvasInfoProvider::class.getFullName()}'")
        // The parameter feeds streamInfoProvider, and the other two come from the scope.
        return VibeViewInfoProviderImpl(
            streamInfoProvider = canvasInfoProvider,
            pathParser = scope.get(),
            shapesRepository = scope.get()
        )
    }
}
