package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.VibeViewInfoProviderImpl
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.VibeViewInfoProvider
import vx.getFullName
import kotlin.jvm.functions.Function2

private object VibeViewInfoProviderDefinition : Function2<Scope, ParametersHolder, VibeViewInfoProvider> {
    override fun invoke(scope: Scope, params: ParametersHolder): VibeViewInfoProvider {
        // The CanvasInfoProvider must be passed as a parameter at resolution time, never taken
        // from the scope; without it this fails with DefinitionParameterException naming the type.
        val canvasInfoProvider: CanvasInfoProvider = params.getOrNull(CanvasInfoProvider::class)
            ?: throw DefinitionParameterException("No value found for type '${CanvasInfoProvider::class.getFullName()}'")
        return VibeViewInfoProviderImpl(
            canvasInfoProvider = canvasInfoProvider,
            parser = scope.get(),
            productRepository = scope.get()
        )
    }
}
