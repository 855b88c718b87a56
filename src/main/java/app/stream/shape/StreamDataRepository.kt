/*
 * Suspending contract to save shape data and per-stream strings, and to clear stream data.
 */
package app.stream.shape

import consumption.models.VibeShapeData

interface StreamDataRepository {
    suspend fun saveShapeData(shapeData: VibeShapeData)

    suspend fun saveStreamData(streamId: String, data: String)

    suspend fun clearStreamData()
}
