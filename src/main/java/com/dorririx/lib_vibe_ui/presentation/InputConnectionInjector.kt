package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks

import com.dorririx.common.utils.InputConnectionHandler

import org.koin.android.ext.android.a

import qualifiers.ModuleExtension

/**
 * Resolves InputConnectionHandler from the Koin scope of the callbacks. The lookup runs on each
 * invocation, not at construction.
 */
class InputConnectionInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: ModuleExtension?,
    private val parameters: (() -> Any)?
) : () -> InputConnectionHandler {
    override operator fun invoke(): InputConnectionHandler = callbacks.a().e(InputConnectionHandler::class, qualifier, parameters)
}
