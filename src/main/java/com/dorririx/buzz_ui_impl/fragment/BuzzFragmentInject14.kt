package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.melravo.playercore.ui.PlaybackController
import extension.ModuleExtension

@Suppress("UNCHECKED_CAST")
class BuzzFragmentInject14(private val callbacks: ComponentCallbacks,
private val qualifier: ModuleExtension?,
private val parameters: (() -> Any)?) : () -> PlaybackController<*> {

    /**
     * Star-projected because a class literal cannot carry a type argument; each invoke repeats the
     * lookup uncached.
     */
    override fun invoke(): PlaybackController<*> =
        org.koin.android.ext.android.a_2.a(callbacks).e(PlaybackController::class, qualifier, parameters)
}
