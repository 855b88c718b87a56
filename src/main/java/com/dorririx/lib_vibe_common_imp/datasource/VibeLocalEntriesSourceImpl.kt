/*
 * Reads one stream's stored entry from the local vibe database on the IO dispatcher and decodes
 * its JSON into a LiveDestination.
 */
package com.dorririx.lib_vibe_common_imp.datasource

import app.vibe.db.LibVibeDatabase
import com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

class VibeLocalEntriesSourceImpl(
    private val serializer: AppSerializer,
    private val database: LibVibeDatabase,
    private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun getVibesLocalEntry(streamId: String?): LiveDestination? = withContext(ioDispatcher) {
        if (streamId != null) {
            // Each stored row holds the serialized entry as JSON in data_
            val entriesList = database.streamQueries
                .getData(streamId, mapper = { streamId, data_ ->
                    serializer.json.decodeFromString<LiveDestination>(data_)
                })
                .executeAsList()

            // Only the first decoded row is returned, and an empty result gives null.
            return@withContext entriesList.let {
                if (it.isEmpty())
                    null else it[0]
            }
        }
        // A null streamId skips the query entirely and yields null.
        null
    }
}
