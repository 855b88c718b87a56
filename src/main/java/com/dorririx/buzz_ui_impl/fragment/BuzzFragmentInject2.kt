package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import extension.ModuleExtension
import app.render.ItemRenderer

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject2(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> ItemRenderer {

    /**
     * Each invoke repeats the ItemRenderer lookup with the same qualifier and parameters; nothing
     * is cached.
     */
    override fun invoke(): ItemRenderer =
        org.koin.android.ext.android.a_2.a(callbacks).e(ItemRenderer::class, qualifier, parameters)
}
