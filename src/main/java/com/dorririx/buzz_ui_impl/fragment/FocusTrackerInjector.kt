/*
 * Resolves a FocusTracker from the Koin scope of the given component, passing the optional
 * qualifier and parameters through unchanged.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.dorririx.buzz_ui_impl.ui.stateExtensions.FocusTracker
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class FocusTrackerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FocusTracker {

    override fun invoke(): FocusTracker {
        // Scope lookup and resolution happen on every call, nothing is cached here; Koin throws if
        // no matching definition exists.
        return callbacks.getKoinScope().get(FocusTracker::class, qualifier, parameters)
    }
}
