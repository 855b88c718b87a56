/*
 * Writes shape rows and raw stream data into the local vibe database and can delete all stream
 * rows. Each query runs on the injected IO dispatcher.
 */
package com.dorririx.lib_vibe_common_imp.datasource

import app.stream.shape.StreamDataRepository
import app.vibe.db.LibVibeDatabase
import consumption.models.VibeShapeData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class VibesResponseDatabaseImpl
constructor(private val database: LibVibeDatabase, private val ioDispatcher: CoroutineDispatcher): StreamDataRepository {


    override suspend fun saveShapeData(shapeData: VibeShapeData) {
        // Shapes without a shapeId are skipped. This insert runs on the IO dispatcher.
        val shapeId = shapeData.shapeId ?: return
        withContext(ioDispatcher) {
            database.vibeQueries.insertOrUpdateShape(shapeId, shapeData.shapeName, shapeData.svgPath, shapeData.thumbnailUrl)
        }
    }

    // Deletes every stream row through the streamQueries.deleteAll query.
    override suspend fun clearStreamData() {
        withContext(ioDispatcher) { database.streamQueries.deleteAll() }
    }

    // The string is stored as-is, and VibeLocalEntriesSourceImpl later decodes it as
    // LiveDestination JSON, so it must be in that form.
    override suspend fun saveStreamData(streamId: String, data: String) {
        withContext(ioDispatcher) {
            database.streamQueries.insertOrUpdate(streamId, data)
        }
    }
}
