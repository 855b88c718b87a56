package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.lib_gating_api.ContextInitializer
import extension.ModuleExtension

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject17(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> ContextInitializer {

    /**
     * Each invoke repeats the ContextInitializer lookup with the same qualifier and parameters;
     * nothing is cached here.
     */
    override fun invoke(): ContextInitializer =
        org.koin.android.ext.android.a_2.a(callbacks).e(ContextInitializer::class, qualifier, parameters)
}
