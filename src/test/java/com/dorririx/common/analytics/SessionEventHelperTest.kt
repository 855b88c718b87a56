package com.dorririx.common.analytics

import analytics.core.RecordingEventDao
import com.dorririx.analytics_api.data.events.SessionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionEventHelperTest {

    private val dao = RecordingEventDao()
    private val inserted get() = dao.events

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
