/*
 * Resolves an EventDao from the Koin scope of the given component, passing the optional qualifier
 * and parameters through unchanged.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import analytics.core.EventDao
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class EventDaoInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> EventDao {

    override fun invoke(): EventDao {
        // Resolution happens on every call with nothing cached here; Koin throws if no matching
        // definition exists.
        return callbacks.getKoinScope().get(EventDao::class, qualifier, parameters)
    }
}
