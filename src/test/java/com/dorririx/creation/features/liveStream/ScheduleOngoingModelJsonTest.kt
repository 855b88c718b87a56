package com.dorririx.creation.features.liveStream

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScheduleOngoingModelJsonTest {

    private val adapter = Moshi.Builder().build().adapter(ScheduleOngoingModel::class.java)

    @Test
    fun ongoingStreamReadsItsListsAndIsResumableByDefault() {
        val model = adapter.fromJson(
            """{"title":"Live now","time":5,"streamId":"s2","channelId":"c2","type":"LIVE",
               "goLiveEnabled":true,"tags":["music"],"trendIds":["t1","t2"]}"""
        )!!

        assertEquals("c2", model.channelId)
        assertTrue(model.goLiveEnabled)
        assertEquals(listOf("music"), model.tags)
        assertEquals(listOf("t1", "t2"), model.trendIds)
        assertTrue(model.shouldResumeLive)

        val again = adapter.fromJson(adapter.toJson(model))!!
        assertEquals(model.streamId, again.streamId)
        assertEquals(model.trendIds, again.trendIds)
    }
}
