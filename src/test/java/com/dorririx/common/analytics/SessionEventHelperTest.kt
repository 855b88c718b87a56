package com.dorririx.common.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.SessionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionEventHelperTest {

    private val inserted = mutableListOf<BaseEvent>()

    private val dao = object : EventDao {
        override suspend fun getStoreSize(): Flow<Double> = emptyFlow()
        override fun queryEvents(query: String): Flow<List<AnalyticsEntity>> = emptyFlow()
        override suspend fun trimEvents(eventLimit: Long) {}
        override fun removeByName(name: String?) {}
        override fun removeByQuery(query: String?) {}
        override fun insertEvent(baseEvent: BaseEvent) {
            inserted += baseEvent
        }
    }

    @Test
    fun aSessionIsStoredOnceOnExitWithItsSourcesDurationAndEntryTime() {
        val helper = SessionEventHelper("feed", "view", "home", dao)
        helper.setAppSource("push")

        helper.enter("tab")
        Thread.sleep(5)
        helper.exit("back")
        helper.exit("back again")

        assertEquals(1, inserted.size)
        val event = inserted.single() as SessionEvent
        assertEquals("tab", event.entrySource)
        assertEquals("back", event.exitSource)
        assertTrue((event.duration ?: 0L) >= 5L)
        assertEquals("push", event.params?.get("app_source"))
        assertTrue(event.params?.containsKey("entry_ts") == true)
    }
}
