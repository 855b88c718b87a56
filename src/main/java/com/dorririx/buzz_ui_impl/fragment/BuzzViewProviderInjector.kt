/*
 * Gives callers BuzzViewProvider through a function call: invoke asks the Koin scope of the stored
 * component for it each time, passing the stored qualifier and parameters, so no instance is held
 * here.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class BuzzViewProviderInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> BuzzViewProvider {

    override fun invoke(): BuzzViewProvider =
        callbacks.getKoinScope().get(BuzzViewProvider::class, qualifier, parameters)
}
