/*
 * Stores explore API responses in a local stream-data store on the IO dispatcher. Each save method
 * pulls live-destination entries out of its response and hands each one to a lazily built
 * ExploreDatabaseManager, along with a section id and, when present, a stream id. Section shapes
 * are then saved through the repository. The repository may be null: clearing and shape saves then
 * do nothing, while entries still reach the manager, which is given that same null repository.
 */
package com.dorririx.lib_explore_live_imp

import app.stream.shape.ExploreLocalDataSource
import app.stream.shape.StreamDataRepository
import com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination
import com.selrofen.dorririx.bff_models.consumption.vibes.EntryVibeConsumption
import com.dorririx.lib_explore_live_imp.db.SqlDriverFactory
import com.dorririx.lib_serialization.AppSerializer
import consumption.models.VibeShapeData
import explore.models.ExploreHorizontalApiResponse
import explore.models.ExploreResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ExploreLocalDataSourceImpl(
    private val appSerializer: AppSerializer,
    private val database: StreamDataRepository?,
    private val ioDispatcher: CoroutineDispatcher,
    private val dbFactory: SqlDriverFactory
) : ExploreLocalDataSource {

    /**
     * Built on first use, so no manager exists until some non-empty entry list is saved.
     */
    private val exploreDatabaseManager by lazy {
        ExploreDatabaseManager(database, dbFactory, appSerializer)
    }

    override suspend fun clearDb() {
        withContext(ioDispatcher) {
            database?.clearStreamData()
        }
    }

    /**
     * Switches to no dispatcher itself; both callers already run it inside
     * withContext(ioDispatcher).
     */
    private suspend fun saveShapeData(shape: VibeShapeData) {
        this.database?.saveShapeData(shape)
    }

    private suspend fun saveDataInDb(sectionId: String?, responseEntries: List<LiveDestination?>?) {
        withContext(ioDispatcher) {
            // A null or empty list returns early, so the lazy manager is never touched for it.
            if (responseEntries.isNullOrEmpty()) return@withContext
            responseEntries.forEach { entry ->
                val baseEntry = entry?.baseEntry
                // streamDataId is null when baseEntry is null or not an EntryVibeConsumption; the
                // entry is still passed on with that null id.
                val streamDataId =
                    (baseEntry as? EntryVibeConsumption)?.vibeConsumptionStreamData?.streamId
                exploreDatabaseManager.saveVibeEntry(streamDataId, sectionId, entry)
            }
        }
    }

    suspend fun saveExploreResponseInDb(data: ExploreResponse?) {
        withContext(ioDispatcher) {
            val sections = data?.data?.sections
            // Sections are saved one after another under their own ids. For example, section A
            // with two entries and section B with none produce two manager calls, both tagged with
            // A's id.
            sections?.forEach { section ->
                val sectionId = section.id
                val sectionData = section.exploreSectionData
                // The map keeps nulls, so an entry with no live destination still reaches the
                // manager as a null entry.
                val streamDataEntries =
                    sectionData?.exploreStreamDataEntries?.map { exploreStreamDataEntry ->
                        exploreStreamDataEntry.exploreStreamDataEntryLiveDest
                    }
                saveDataInDb(sectionId, streamDataEntries)
            }

            data?.data?.sectionExtras?.exploreSectionshapes?.let { shapes ->
                shapes.forEach { shape ->
                    saveShapeData(shape)
                }
            }
        }
    }

    /**
     * Every entry here is stored under the sectionId the caller passes in, since this response
     * supplies none of its own.
     */
    suspend fun saveHorizontalExploreRespInDb(sectionId: String?, data: ExploreHorizontalApiResponse?) {
        withContext(ioDispatcher) {
            val streamDataEntries =
                data?.data?.exploreStreamDataEntries?.map { exploreStreamDataEntry ->
                    exploreStreamDataEntry.exploreStreamDataEntryLiveDest
                }
            saveDataInDb(sectionId, streamDataEntries)

            data?.data?.exploreSectionExtras?.exploreSectionshapes?.let { shapes ->
                shapes.forEach { shape ->
                    saveShapeData(shape)
                }
            }
        }
    }
}
