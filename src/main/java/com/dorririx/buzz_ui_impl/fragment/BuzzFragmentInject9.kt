package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import extension.ModuleExtension
import buzz.feed.CartCountController

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject9(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> CartCountController {

    /**
     * Each invoke repeats the CartCountController lookup with the same qualifier and parameters;
     * nothing is cached here.
     */
    override fun invoke(): CartCountController =
        org.koin.android.ext.android.a_2.a(callbacks).e(CartCountController::class, qualifier, parameters)
}
