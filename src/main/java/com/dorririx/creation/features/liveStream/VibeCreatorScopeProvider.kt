/*
 * Resolves the VibeCreatorScope instance from the Koin scope tied to the given component, passing
 * the optional qualifier and parameters through unchanged.
 */
package com.dorririx.creation.features.liveStream

import android.content.ComponentCallbacks
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class VibeCreatorScopeProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    /**
     * getKoinScope is internal Koin API, hence the opt-in; the resolved instance is returned as
     * Any, so callers must cast it.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any =
        callbacks.getKoinScope().get(VibeCreatorScope::class, qualifier, parameters)
}
