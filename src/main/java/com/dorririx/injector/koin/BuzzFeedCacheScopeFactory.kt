package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.scope.BuzzFeedCacheScope
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import sx.a_2

object BuzzFeedCacheScopeFactory : Function2<Scope, a_2, BuzzFeedCacheScope> {

  /**
   * Built without dependencies; the scope and parameters are ignored.
   */
  override fun invoke(p1: Scope, p2: a_2): BuzzFeedCacheScope {
    return BuzzFeedCacheScope();
  };
}
