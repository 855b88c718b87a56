/*
 * Resolves a WebViewBridgeRegistrar from the Koin scope of the given component each time this
 * function object is invoked, passing along the stored qualifier and parameters to the lookup.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition

import org.koin.core.qualifier.Qualifier

import app.jsbridge3.WebViewBridgeRegistrar

@OptIn(KoinInternalApi::class)
class WebViewBridgeInjector(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : () -> WebViewBridgeRegistrar {
    /**
     * The scope is looked up on every call rather than at construction, so it must be available
     * when invoked.
     */
    override operator fun invoke(): WebViewBridgeRegistrar = callbacks.getKoinScope().get<WebViewBridgeRegistrar>(qualifier, parameters)
}
