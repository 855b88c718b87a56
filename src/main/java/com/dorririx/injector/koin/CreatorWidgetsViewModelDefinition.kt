/*
 * Builds the CreatorWidgetsViewModel that Koin asks for. It constructs a
 * CreatorWidgetsViewModelImpl from dependencies resolved in the given scope and ignores the
 * parameters holder.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel.CreatorWidgetsViewModelImpl
import kotlinx.coroutines.CoroutineDispatcher
import creatorwidgets.CreatorWidgetsViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named

internal object CreatorWidgetsViewModelDefinition : Function2<Scope, ParametersHolder, CreatorWidgetsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreatorWidgetsViewModel {
        // The parser and client are resolved by type alone. The dispatcher needs the "IO"
        // qualifier, so the scope must hold a CoroutineDispatcher under that name.
        return CreatorWidgetsViewModelImpl(
            widgetFeedParser = scope.get(),
            networkClient = scope.get(),
            ioDispatcher = scope.get<CoroutineDispatcher>(qualifier = named("IO")),
        )
    }
}
