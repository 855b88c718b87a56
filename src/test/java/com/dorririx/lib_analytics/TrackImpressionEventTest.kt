package com.dorririx.lib_analytics

import analytics.core.EventDao
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackImpressionEventTest {

    private class RecordingDao : EventDao {
        val events = mutableListOf<BaseEvent>()
        override suspend fun getStoreSize(): Flow<Double> = emptyFlow()
        override fun queryEvents(query: String): Flow<List<AnalyticsEntity>> = emptyFlow()
        override suspend fun trimEvents(eventLimit: Long) {}
        override fun removeByName(name: String?) {}
        override fun removeByQuery(query: String?) {}
        override fun insertEvent(baseEvent: BaseEvent) {
            events.add(baseEvent)
        }
    }

    @Test
    fun trackedImpressionIsLoggedOnceWithExternalParamsWinning() {
        val dao = RecordingDao()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(
                LocalAnalyticsManager provides dao,
                LocalAnalyticsExternalParams provides mapOf("tab" to "external")
            ) {
                TrackImpressionEvent(context = "home", action = "view", source = "feed") {
                    startTracking()
                    putParam("tab", "shop")
                    putParam("pos", "3")
                }
            }
        }
        ShadowLooper.idleMainLooper()

        val event = dao.events.single() as ImpressionEvent
        assertEquals("impression", event.eventName)
        assertEquals("home", event.getPageContext())
        assertEquals(mapOf("tab" to "external", "pos" to "3"), event.params)
    }
}
