/*
 * Acts as a function yielding CartCountController by querying the Koin scope of the held
 * ComponentCallbacks on every invoke, with the qualifier and parameters given at construction and
 * no caching in between.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import buzz.feed.CartCountController

@OptIn(KoinInternalApi::class)
class CartCountControllerInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> CartCountController {

    override fun invoke(): CartCountController =
        callbacks.getKoinScope().get(CartCountController::class, qualifier, parameters)
}
