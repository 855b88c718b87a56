/*
 * Koin definition that builds the UI analytics helper from the feed view model and the event DAO.
 * Both are looked up without a qualifier in the calling scope, and parameters are ignored.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import analytics.core.EventDao
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzUiAnalyticsFactory : Function2<Scope, ParametersHolder, BuzzUiAnalytics> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzUiAnalytics {
    return BuzzUiAnalytics(
      scope.get<BuzzFeedViewModel>(BuzzFeedViewModel::class, null, null),
      scope.get<EventDao>(EventDao::class, null, null)
    );
  };
}
