package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.homeImpl.buzz.DeeplinkNavigatorImpl
import app.deeplink.DeeplinkOpener
import org.koin.core.scope.Scope
import sx.a_2

/**
 * BuzzUiAnalytics is the only constructor argument. This definition's own parameters are never
 * forwarded.
 */
internal object DeeplinkOpenerDefinition : (Scope, a_2) -> DeeplinkOpener {
    override fun invoke(scope: Scope, parameters: a_2) = DeeplinkNavigatorImpl(scope.e(BuzzUiAnalytics::class, null, null))
}
