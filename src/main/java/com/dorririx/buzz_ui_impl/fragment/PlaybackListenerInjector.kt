/*
 * Supplies PlaybackListener as a function: each invoke asks the Koin scope of the held
 * ComponentCallbacks for it with the stored qualifier and parameters, and no instance is kept
 * between calls.
 */
package com.dorririx.buzz_ui_impl.fragment

import app.analytics3.PlaybackListener
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class PlaybackListenerInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> PlaybackListener {

    override fun invoke(): PlaybackListener =
        callbacks.getKoinScope().get(PlaybackListener::class, qualifier, parameters)
}
