/*
 * Koin definition that builds the feed view model. It wires in the feed, post, reaction and
 * product repositories, the widget registry, a dispatcher and the cart-count controller. Every
 * dependency is resolved from the calling scope when the definition runs, so each must already be
 * resolvable there or Koin throws.
 */
package com.dorririx.injector.koin

import buzz.BuzzRepository
import com.dorririx.lib_buzz_api.BuzzPostRepository
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_api.BuzzReactionRepository
import com.dorririx.lib_buzz_imp.viewmodel.BuzzUiViewModelImpl
import buzz.feed.BuzzFeedViewModel
import buzz.feed.CartCountController
import buzz.feed.WidgetRegistry
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzUiViewModelFactory : Function2<Scope, ParametersHolder, BuzzFeedViewModel> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzFeedViewModel {
        return BuzzUiViewModelImpl(
            scope.get<BuzzRepository>(BuzzRepository::class, null, null),
            scope.get<BuzzPostRepository>(BuzzPostRepository::class, null, null),
            scope.get<BuzzReactionRepository>(BuzzReactionRepository::class, null, null),
            scope.get<WidgetRegistry>(WidgetRegistry::class, null, null),
            scope.get<BuzzProductRepository>(BuzzProductRepository::class, null, null),
            scope.get<CoroutineDispatcher>(CoroutineDispatcher::class, named("IO"), null),
            scope.get<CartCountController>(CartCountController::class, null, null)
        )
    };
}
