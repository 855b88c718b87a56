/*
 * Resolves a VibeService when invoked: every call takes the Koin scope of the held
 * ComponentCallbacks and requests the type with the stored qualifier and parameters, either of
 * which may be null.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import service.VibeService

@OptIn(KoinInternalApi::class)
class VibeServiceInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> VibeService {
    override fun invoke(): VibeService {
        return callbacks.getKoinScope().get<VibeService>(qualifier, parameters)
    }
}
