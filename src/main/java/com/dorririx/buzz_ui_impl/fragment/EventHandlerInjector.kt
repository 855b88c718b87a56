/*
 * Acts as a function returning EventHandler, fetched on each invoke from the Koin scope belonging
 * to the stored ComponentCallbacks with the constructor's qualifier and parameters; nothing is
 * kept between calls.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import event.EventHandler
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class EventHandlerInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> EventHandler {

    override fun invoke(): EventHandler =
        callbacks.getKoinScope().get(EventHandler::class, qualifier, parameters)
}
