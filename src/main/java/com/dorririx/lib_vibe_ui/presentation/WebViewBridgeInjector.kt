package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks

import org.koin.android.ext.android.a

import qualifiers.ModuleExtension

import app.jsbridge3.WebViewBridgeRegistrar

/**
 * Resolves WebViewBridgeRegistrar from the Koin scope of the callbacks. The lookup runs on each
 * invocation, not at construction.
 */
class WebViewBridgeInjector(
        private val callbacks: ComponentCallbacks,
        private val qualifier: ModuleExtension?,
        private val parameters: (() -> Any)?
) : () -> WebViewBridgeRegistrar {
    override operator fun invoke(): WebViewBridgeRegistrar = callbacks.a().e(WebViewBridgeRegistrar::class, qualifier, parameters)
}
