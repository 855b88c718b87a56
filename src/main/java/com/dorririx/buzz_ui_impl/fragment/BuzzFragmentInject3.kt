package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import extension.ModuleExtension
import app.render.ViewRenderer

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject3(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> ViewRenderer {

    /**
     * Each invoke repeats the ViewRenderer lookup with the same qualifier and parameters; nothing
     * is cached.
     */
    override fun invoke(): ViewRenderer =
        org.koin.android.ext.android.a_2.a(callbacks).e(ViewRenderer::class, qualifier, parameters)
}
