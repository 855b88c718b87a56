package analytics2

import analytics.core.RecordingEventDao
import android.app.Application
import android.util.ArrayMap
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdAnalyticsTrackerTest {

    @Test
    fun adPageEventIsLoggedAsImpressionWithTheActionFoundInItsExtras() {
        val dao = RecordingEventDao()
        val tracker = AdAnalyticsTracker(dao, "midroll_ad", "s-1")
        val extras = """{"act":"ad_click","id":"7"}"""
        val params = ArrayMap<String, String>().apply { put("stream_id", "st") }

        tracker.logAdEvent("custom", null, params)
        tracker.logAdEvent("custom", extras, params)

        val expected = ImpressionEvent(
            "impression", "midroll_ad", mapOf("stream_id" to "st", "midroll_ad" to extras),
            "ad_click", "acmeapp", "s-1"
        )
        assertEquals(listOf<BaseEvent>(expected), dao.events)
    }
}
