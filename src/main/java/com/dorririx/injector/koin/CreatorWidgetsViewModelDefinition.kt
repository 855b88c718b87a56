package com.dorririx.injector.koin

import com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel.CreatorWidgetsViewModelImpl
import kotlinx.coroutines.CoroutineDispatcher
import mq.CreatorWidgetsViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import tx.named
import kotlin.jvm.functions.Function2

private object CreatorWidgetsViewModelDefinition : Function2<Scope, ParametersHolder, CreatorWidgetsViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): CreatorWidgetsViewModel {
        // Parameters are ignored. The dispatcher is looked up under the "IO" qualifier, so an
        // unqualified CoroutineDispatcher binding will not satisfy it.
        return CreatorWidgetsViewModelImpl(
            widgetDataParser = scope.get(),
            networkClient = scope.get(),
            coroutineDispatcher = scope.get<CoroutineDispatcher>(qualifier = named("IO")),
        )
    }
}
