/*
 * Creates a BuzzFeedScope and links its inner Koin scope to the singleton and cache scopes, so
 * lookups there can fall back to them.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.scope.BuzzFeedCacheScope
import com.dorririx.lib_buzz_api.scope.BuzzFeedScope
import com.dorririx.lib_buzz_api.scope.BuzzSingletonScope
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object BuzzFeedScopeDefinition : (Scope, ParametersHolder) -> BuzzFeedScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = BuzzFeedScope().apply {
        // Inside apply, this.scope is the new BuzzFeedScope's own scope, not the invoke parameter,
        // which goes unused.
        val singletonScope: BuzzSingletonScope = this.scope.get(BuzzSingletonScope::class, null, null)
        this.scope.linkTo(singletonScope.scope)
        // Resolved after the singleton link is in place, so this lookup may also be answered
        // through that link.
        val factoryScope: BuzzFeedCacheScope = this.scope.get(BuzzFeedCacheScope::class, null, null)
        this.scope.linkTo(factoryScope.scope)
    }
}
