/*
 * Koin definition that builds VibeShapesLocalDataSourceImpl as the ShapeRepository from a JSON
 * reader, serializer, shapes parser, vibe database and IO dispatcher, all taken from the scope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_imp.local.VibeShapesLocalDataSourceImpl
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import app.vibe.db.LibVibeDatabase
import app.network.JsonDataReader
import shape.data.ShapeRepository
import vibe.shapes.ShapesParser

object ShapeRepositoryDefinition : Function2<Scope, ParametersHolder, ShapeRepository> {
    /**
     * No caller parameters are read, and the dispatcher needs the same named("IO") qualifier that
     * ProductRepositoryDefinition uses, so both share whatever dispatcher is registered under it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShapeRepository =
        VibeShapesLocalDataSourceImpl(
            testDataUtil = scope.get<JsonDataReader>(),
            appSerializer = scope.get<AppSerializer>(),
            shapesParser = scope.get<ShapesParser>(),
            vibesDB = scope.get<LibVibeDatabase>(),
            ioDispatcher = scope.get<CoroutineDispatcher>(named("IO")),
        )
}
