/*
 * Supplies the DeeplinkOpener as a DeeplinkNavigatorImpl that receives the BuzzUiAnalytics
 * instance resolved from the calling scope; parameters are not used.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.homeImpl.buzz.DeeplinkNavigatorImpl
import app.deeplink.DeeplinkOpener
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object DeeplinkOpenerDefinition : (Scope, ParametersHolder) -> DeeplinkOpener {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = DeeplinkNavigatorImpl(scope.get(BuzzUiAnalytics::class, null, null))
}
