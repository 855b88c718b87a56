/*
 * Resolves a CanvasScreen from the Koin scope of the given component each time this function
 * object is invoked, passing along the stored qualifier and parameters.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks

import vibe.canvas.CanvasScreen

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition

import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class CanvasScreenInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CanvasScreen {
    /**
     * The scope is looked up on every call rather than at construction, so it must be available
     * when invoked.
     */
    override operator fun invoke(): CanvasScreen = callbacks.getKoinScope().get<CanvasScreen>(qualifier, parameters)
}
