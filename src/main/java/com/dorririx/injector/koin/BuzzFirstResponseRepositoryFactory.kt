/*
 * Koin definition that assembles the first-response repository from its remote source, local store
 * and cache logger, each resolved without a qualifier from the scope. It depends on the bindings
 * from BuzzFirstResponseRemoteFactory and BuzzFirstResponseLocalFactory, and
 * BuzzFeedRepositoryFactory consumes what it produces.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_imp.domain.repository.BuzzFirstResponseRepository
import com.dorririx.lib_buzz_imp.local.BuzzFirstResponseLocal
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import app.feed.logging.FeedCacheLogger
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzFirstResponseRepositoryFactory : Function2<Scope, ParametersHolder, BuzzFirstResponseRepository> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzFirstResponseRepository {
    return BuzzFirstResponseRepository(
      scope.get<BuzzFirstResponseRemote>(BuzzFirstResponseRemote::class, null, null),
      scope.get<BuzzFirstResponseLocal>(BuzzFirstResponseLocal::class, null, null),
      scope.get<FeedCacheLogger>(FeedCacheLogger::class, null, null)
    );
  };
}
