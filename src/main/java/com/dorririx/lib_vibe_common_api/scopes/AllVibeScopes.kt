package com.dorririx.lib_vibe_common_api.scopes

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves [T] from [subScope], forwarding the given parameters.
 */
inline fun <reified T : Any> getInSubScope(
    subScope: Scope,
    qualifier: Qualifier? = null,
    noinline params: () -> ParametersHolder
): T {
    // Resolution happens now, so a missing definition throws at this call.
    return subScope.get<T>(qualifier) { params() }
}

/**
 * Lazily resolves [T] from [subScope], forwarding the given parameters.
 */
inline fun <reified T : Any> injectInSubScope(
    subScope: Scope,
    qualifier: Qualifier? = null,
    noinline params: () -> ParametersHolder
): Lazy<T> {
    // Nothing resolves until the Lazy is first read; params run only then.
    return subScope.inject<T>(qualifier) { params() }
}
