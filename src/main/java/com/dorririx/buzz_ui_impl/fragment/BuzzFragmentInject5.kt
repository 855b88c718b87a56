package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import extension.ModuleExtension

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject5(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> BuzzViewProvider {

    /**
     * Each invoke repeats the BuzzViewProvider lookup with the same qualifier and parameters;
     * nothing is cached here.
     */
    override fun invoke(): BuzzViewProvider =
        org.koin.android.ext.android.a_2.a(callbacks).e(BuzzViewProvider::class, qualifier, parameters)
}
