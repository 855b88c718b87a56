/*
 * Keeps vibe shapes in the local database and serves bundled shapes JSON through the shapes
 * parser. Each suspend method switches to the injected ioDispatcher before touching the database
 * or reading the file. Saved shapes are read back by id, with their columns mapped into
 * VibeShapeData. The bundled data is decoded, re-encoded and then parsed.
 */
package com.dorririx.lib_vibe_common_imp.local

import app.network.JsonDataReader
import app.vibe.db.LibVibeDatabase
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import consumption.models.VibeShapeData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import shape.data.ShapeRepository
import vibe.shapes.ShapesParser

internal class VibeShapesLocalDataSourceImpl(
    private val testDataUtil: JsonDataReader,
    private val appSerializer: AppSerializer,
    private val shapesParser: ShapesParser,
    vibesDB: LibVibeDatabase,
    private val ioDispatcher : CoroutineDispatcher
) : ShapeRepository {

    private val vibeShapeQueries = vibesDB.vibeQueries

    override suspend fun saveShape(shape: VibeShapeData): Unit = withContext(ioDispatcher) {
        // Shapes without a shapeId are skipped without error, and saving an existing id overwrites
        // it.
        shape.shapeId?.let { id ->
            vibeShapeQueries.insertOrUpdateShape(id = id, displayName = shape.shapeName, svgPath = shape.svgPath, thumbnailUrl = shape.thumbnailUrl)
        }
    }

    override suspend fun fetchShapeFromId(id: String): VibeShapeData? = withContext(ioDispatcher){
        // Columns map positionally: shapeType becomes shapeName and shapeUrl becomes svgPath.
        val result = vibeShapeQueries.getShapeFromId(id = id) {shapeId, shapeType, shapeUrl, thumbNailUrl ->
            VibeShapeData(
                shapeId = shapeId,
                shapeName = shapeType,
                svgPath = shapeUrl,
                thumbnailUrl = thumbNailUrl
            )
        }.executeAsList()
        // Returns null when no row matches, or the first row if several do.
        result.firstOrNull()
    }


    override suspend fun fetchHardcodedApiResponse(): VibesShapesApiModel? = withContext(ioDispatcher) {
        val shapesData: VibesShapesApiModel? = testDataUtil.readJsonData(SHAPES_DATA_FIlE_NAME, VibesShapesApiModel::class, appSerializer.json)
        // The stored data is re-encoded to a JSON string, which is what the parser consumes
        val jsonString = appSerializer.json.encodeToString(shapesData)
        shapesParser.parseShapes(jsonString)
    }


    companion object {
        /**
         * Name handed to readJsonData to locate the bundled shapes data.
         */
        private const val SHAPES_DATA_FIlE_NAME = "vibe_shapes_data"
    }
}
