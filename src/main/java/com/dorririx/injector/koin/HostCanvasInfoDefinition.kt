/*
 * Koin definition that builds a HostCanvasInfo from a caller-supplied Int and VibeViewInfo,
 * exposed as a CanvasInfoProvider.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.VibeViewInfo

object HostCanvasInfoDefinition : Function2<Scope, ParametersHolder, CanvasInfoProvider> {
    /**
     * Unlike the co-host definition, these values are matched by type rather than index, so the
     * order the two distinct types are passed in does not matter.
     */
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): CanvasInfoProvider {
        // Both values are required; a missing one throws DefinitionParameterException
        return HostCanvasInfo(
            paramHolder.get<Int>(),
            paramHolder.get<VibeViewInfo>()
        )
    }
}
