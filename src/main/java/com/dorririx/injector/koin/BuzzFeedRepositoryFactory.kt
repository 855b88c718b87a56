package com.dorririx.injector.koin

import buzz.BuzzRepository
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFeedRepositoryImpl
import com.dorririx.lib_buzz_imp.domain.repository.BuzzFirstResponseRepository
import feedsource.BuzzFeedDataSource
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzFeedRepositoryFactory : Function2<Scope, ParametersHolder, BuzzRepository> {

  override fun invoke(p1: Scope, p2: ParametersHolder): BuzzRepository {
    // Exposed only as BuzzRepository; needs BuzzFirstResponseRepository and BuzzFeedDataSource
    // bound in the same scope.
    return BuzzFeedRepositoryImpl(
      p1.get<BuzzFirstResponseRepository>(BuzzFirstResponseRepository::class, null, null),
      p1.get<BuzzFeedDataSource>(BuzzFeedDataSource::class, null, null)
    );
  };
}
