/*
 * Resolves the WidgetScope instance from the Koin scope of the given component, forwarding the
 * optional qualifier and parameters as given.
 */
package com.dorririx.creation.features.liveStream

import android.content.ComponentCallbacks
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class WidgetScopeProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    /**
     * The opt-in is needed because getKoinScope is internal Koin API; the instance comes back
     * typed only as Any.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any =
        callbacks.getKoinScope().get(WidgetScope::class, qualifier, parameters)
}
