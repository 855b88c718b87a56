/*
 * Resolves a UserProfileRepository from the Koin scope of the given component, passing the
 * optional qualifier and parameters through unchanged.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import loader.UserProfileRepository

@OptIn(KoinInternalApi::class)
class UserProfileRepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UserProfileRepository {

    override fun invoke(): UserProfileRepository {
        // Scope lookup and resolution happen on every call, nothing is cached here; Koin throws if
        // no matching definition exists.
        return callbacks.getKoinScope().get(UserProfileRepository::class, qualifier, parameters)
    }
}
