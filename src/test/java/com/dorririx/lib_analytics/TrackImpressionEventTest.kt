package com.dorririx.lib_analytics

import analytics.core.RecordingEventDao
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.dorririx.analytics_api.data.events.ImpressionEvent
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

    @Test
    fun trackedImpressionIsLoggedOnceWithExternalParamsWinning() {
        val dao = RecordingEventDao()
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
