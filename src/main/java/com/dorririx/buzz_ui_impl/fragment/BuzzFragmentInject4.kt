package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import event.EventHandler
import extension.ModuleExtension

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject4(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> EventHandler {

    /**
     * Each invoke repeats the EventHandler lookup with the same qualifier and parameters; nothing
     * is cached.
     */
    override fun invoke(): EventHandler =
        org.koin.android.ext.android.a_2.a(callbacks).e(EventHandler::class, qualifier, parameters)
}
