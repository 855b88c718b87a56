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
import sx.a_2

/**
 * Seven positional arguments in EventListenerImpl's constructor order. Five are types produced by
 * sibling definitions here, and the parameters are not forwarded.
 */
internal object EventHandlerDefinition : (Scope, a_2) -> EventHandler {
    override fun invoke(scope: Scope, parameters: a_2) = EventListenerImpl(
        scope.e(BuzzFeedViewModel::class, null, null), scope.e(DeeplinkOpener::class, null, null), scope.e(SessionTextFormatter::class, null, null),
        scope.e(WidgetRegistry::class, null, null), scope.e(BuzzDataSource::class, null, null), scope.e(CartCountController::class, null, null),
        scope.e(ShopNavigator::class, null, null)
    )
}
