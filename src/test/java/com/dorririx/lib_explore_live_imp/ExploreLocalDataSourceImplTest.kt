package com.dorririx.lib_explore_live_imp

import android.app.Application
import app.stream.shape.StreamDataRepository
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper
import com.dorririx.lib_explore_live_imp.db.SqlDriverFactory
import com.dorririx.lib_serialization.AppSerializer
import com.selrofen.dorririx.bff_models.consumption.vibes.EntryVibeConsumption
import com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination
import com.selrofen.dorririx.bff_models.consumption.vibes.NonVibe
import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionCreator
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionStreamData
import consumption.models.VibeShapeData
import explore.data.CbUserDet
import explore.data.ExploreItem
import explore.data.LiveExploreDet
import explore.models.ExploreHorizontalApiResponse
import explore.models.ExploreSectionData
import explore.models.ExploreStreamDataEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExploreLocalDataSourceImplTest {

    private class SavedStreams : StreamDataRepository {
        val streams = mutableMapOf<String, String>()
        override suspend fun saveShapeData(shapeData: VibeShapeData) {}
        override suspend fun saveStreamData(streamId: String, data: String) {
            streams[streamId] = data
        }
        override suspend fun clearStreamData() {}
    }

    private fun entry(id: String, streamId: String, nonVibe: Boolean) = ExploreStreamDataEntry(
        "liveDest", null,
        LiveDestination(
            id, "stream", if (nonVibe) NonVibe else null,
            EntryVibeConsumption(
                null,
                VibeConsumptionCreator("c1", "Asha", null, false, "A", 0, null, "s.png", "b.png", 7),
                null,
                VibeConsumptionStreamData(
                    streamId, "ch1", 12, null, "Evening show", null, false, false, "https://x/live.m3u8",
                    null, null, null, null, StreamStatus.live, null, "p.png", null
                ),
                null
            )
        ),
        null
    )

    @Test
    fun nonVibeEntriesAreCachedAsExplorePagesAndOthersAsStreamData() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val serializer = AppSerializer(null)
        val streams = SavedStreams()
        val factory = SqlDriverFactory().apply { context = app }
        val source = ExploreLocalDataSourceImpl(serializer, streams, Dispatchers.IO, factory)

        source.saveHorizontalExploreRespInDb(
            "trending",
            ExploreHorizontalApiResponse(
                ExploreSectionData("h", null, listOf(entry("e1", "s1", true), entry("e2", "s2", false))),
                null
            )
        )

        val page = BellaVoDaoHelper(factory).getAllBellaVoPages().single()
        assertEquals("trending", page.sectionId)
        val items = serializer.json.decodeFromString(MapSerializer(String.serializer(), ExploreItem.serializer()), page.det)
        val stream = items["e1"] as LiveExploreDet
        assertEquals("Evening show", stream.title)
        assertEquals(12, stream.viewerCount)
        assertEquals("Asha", (items["c1"] as CbUserDet).username)
        assertEquals(setOf("s2"), streams.streams.keys)
    }
}
