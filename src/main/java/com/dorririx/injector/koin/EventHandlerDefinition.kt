/*
 * Assembles the EventHandler as an EventListenerImpl from seven collaborators resolved from the
 * calling scope, spanning the feed view model, navigation, text formatting, widget registry, data
 * source and cart count.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.event.EventListenerImpl
import com.dorririx.lib_buzz_api.BuzzDataSource
import app.deeplink.DeeplinkOpener
import app.deeplink.SessionTextFormatter
import app.deeplink.ShopNavigator
import event.EventHandler
import buzz.feed.BuzzFeedViewModel
import buzz.feed.CartCountController
import buzz.feed.WidgetRegistry
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object EventHandlerDefinition : (Scope, ParametersHolder) -> EventHandler {
    /**
     * Arguments are positional, so their order must match EventListenerImpl's constructor; every
     * one uses get, so a missing binding for any of the seven fails the whole construction.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = EventListenerImpl(
        scope.get(BuzzFeedViewModel::class, null, null), scope.get(DeeplinkOpener::class, null, null), scope.get(SessionTextFormatter::class, null, null),
        scope.get(WidgetRegistry::class, null, null), scope.get(BuzzDataSource::class, null, null), scope.get(CartCountController::class, null, null),
        scope.get(ShopNavigator::class, null, null)
    )
}
