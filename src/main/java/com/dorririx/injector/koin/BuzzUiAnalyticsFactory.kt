package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import analytics.core.EventDao
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzUiAnalyticsFactory : Function2<Scope, ParametersHolder, BuzzUiAnalytics> {

  override fun invoke(p1: Scope, p2: ParametersHolder): BuzzUiAnalytics {
    // Takes BuzzFeedViewModel from the same scope, so that binding must be resolvable wherever
    // these analytics are created.
    return BuzzUiAnalytics(
      p1.get<BuzzFeedViewModel>(BuzzFeedViewModel::class, null, null),
      p1.get<EventDao>(EventDao::class, null, null)
    );
  };
}
