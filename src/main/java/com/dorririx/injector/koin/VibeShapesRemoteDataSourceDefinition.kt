/*
 * Koin definition that builds VibeShapesRemoteDataSourceImpl as the DataFetcher from a shapes
 * parser and network client resolved from the scope.
 */
package com.dorririx.injector.koin

import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_vibe_common_imp.remote.api.VibeShapesRemoteDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.DataFetcher
import vibe.shapes.ShapesParser

object VibeShapesRemoteDataSourceDefinition : Function2<Scope, ParametersHolder, DataFetcher> {
    /**
     * Both dependencies are resolved by type; if either is not registered, Koin throws when this
     * definition runs.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataFetcher =
        VibeShapesRemoteDataSourceImpl(
            shapesParser = scope.get<ShapesParser>(),
            networkClient = scope.get<NetworkClientNew>(),
        )
}
