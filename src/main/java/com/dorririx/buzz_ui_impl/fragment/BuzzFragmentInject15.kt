package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import extension.ModuleExtension
import trace.BuzzFirstFrameTrace

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject15(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> BuzzFirstFrameTrace {

    /**
     * Each invoke repeats the BuzzFirstFrameTrace lookup with the same qualifier and parameters;
     * nothing is cached here.
     */
    override fun invoke(): BuzzFirstFrameTrace =
        org.koin.android.ext.android.a_2.a(callbacks).e(BuzzFirstFrameTrace::class, qualifier, parameters)
}
