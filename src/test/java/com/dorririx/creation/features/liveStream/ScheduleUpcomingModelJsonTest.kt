package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class ScheduleUpcomingModelJsonTest {

    private val adapter = Moshi.Builder().build().adapter(ScheduleUpcomingModel::class.java)

    @Test
    fun scheduledStreamKeepsDefaultsForAbsentKeysAndRejectsMissingChannel() {
        val model = adapter.fromJson(
            """{"title":"Evening show","time":1760000000,"streamId":"s1","channelId":"c1",
               "duration":30,"status":null,"unknown":1}"""
        )!!

        assertEquals("Evening show", model.title)
        assertEquals(1760000000L, model.epochTime)
        assertEquals("UPCOMING", model.type)
        assertFalse(model.goLiveEnabled)
        assertEquals(30, model.durationMin)
        assertNull(model.status)
        assertEquals("UNISEX", model.contentRelevanceFor)

        try {
            adapter.fromJson("""{"title":"t","time":1,"streamId":"s1"}""")
            throw AssertionError("a schedule without a channel was accepted")
        } catch (e: JsonDataException) {
            assertEquals(true, e.message!!.contains("channelId"))
        }
    }
}
