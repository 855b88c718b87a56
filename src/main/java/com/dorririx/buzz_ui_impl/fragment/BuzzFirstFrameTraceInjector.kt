/*
 * Acts as a function returning BuzzFirstFrameTrace, resolved afresh on every invoke from the Koin
 * scope of the held ComponentCallbacks with the qualifier and parameters fixed at construction.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import trace.BuzzFirstFrameTrace

@OptIn(KoinInternalApi::class)
class BuzzFirstFrameTraceInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> BuzzFirstFrameTrace {

    override fun invoke(): BuzzFirstFrameTrace =
        callbacks.getKoinScope().get(BuzzFirstFrameTrace::class, qualifier, parameters)
}
