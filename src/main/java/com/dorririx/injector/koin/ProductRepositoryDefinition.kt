/*
 * Koin definition that builds VibeShapesRepositoryImpl as the ProductRepository, combining a
 * remote DataFetcher, a local ShapeRepository and the IO dispatcher, all resolved from the scope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.remote.repository.VibeShapesRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import app.data.DataFetcher
import app.repository.ProductRepository
import shape.data.ShapeRepository

object ProductRepositoryDefinition : Function2<Scope, ParametersHolder, ProductRepository> {
    /**
     * The dispatcher is looked up with the named("IO") qualifier, so a CoroutineDispatcher
     * registered under that exact name is required.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProductRepository =
        VibeShapesRepositoryImpl(
            shapesDataSource = scope.get<DataFetcher>(),
            localDataSource = scope.get<ShapeRepository>(),
            ioDispatcher = scope.get<CoroutineDispatcher>(named("IO"))
        )
}
