/*
 * Koin definition that builds the feed repository from the first-response repository and the feed
 * API. Both are resolved without a qualifier from the calling scope and passed in that constructor
 * order.
 */
package com.dorririx.injector.koin

import buzz.BuzzRepository
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFeedRepositoryImpl
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFirstResponseRepository
import buzz.api.BuzzFeedApi
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzFeedRepositoryFactory : Function2<Scope, ParametersHolder, BuzzRepository> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzRepository {
    // Exposed only as BuzzRepository; needs BuzzFirstResponseRepository and BuzzFeedApi
    // bound in the same scope.
    return BuzzFeedRepositoryImpl(
      scope.get<BuzzFirstResponseRepository>(BuzzFirstResponseRepository::class, null, null),
      scope.get<BuzzFeedApi>(BuzzFeedApi::class, null, null)
    );
  };
}
