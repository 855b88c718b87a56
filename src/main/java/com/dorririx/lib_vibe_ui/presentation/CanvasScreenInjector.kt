package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks

import vibe.canvas.CanvasScreen

import org.koin.android.ext.android.a

import qualifiers.ModuleExtension

/**
 * Lazy lookup of CanvasScreen from the Koin scope of the callbacks, using the given qualifier and
 * parameters.
 */
class CanvasScreenInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: ModuleExtension?,
    private val parameters: (() -> Any)?
) : () -> CanvasScreen {
    override operator fun invoke(): CanvasScreen = callbacks.a().e(CanvasScreen::class, qualifier, parameters)
}
