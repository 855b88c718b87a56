package com.dorririx.buzz_ui_impl.fragment

import app.analytics3.PlaybackListener
import android.content.ComponentCallbacks
import extension.ModuleExtension

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject6(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> PlaybackListener {

    /**
     * Each invoke repeats the PlaybackListener lookup with the same qualifier and parameters;
     * nothing is cached here.
     */
    override fun invoke(): PlaybackListener =
        org.koin.android.ext.android.a_2.a(callbacks).e(PlaybackListener::class, qualifier, parameters)
}
