/*
 * Koin definition that returns a new BuzzFeedCacheScope on every invocation, taking no
 * dependencies from the scope or parameters.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.scope.BuzzFeedCacheScope
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzFeedCacheScopeFactory : Function2<Scope, ParametersHolder, BuzzFeedCacheScope> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzFeedCacheScope {
    return BuzzFeedCacheScope();
  };
}
