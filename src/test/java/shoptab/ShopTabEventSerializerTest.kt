package shoptab

import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.injector.analytics.AnalyticsSerializersModule
import com.dorririx.lib_serialization.AppSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ShopTabEventSerializerTest {

    @Test
    fun aShopTabEventRoundTripsThroughTheAnalyticsModuleAsABaseEvent() {
        val json = AppSerializer(listOf(AnalyticsSerializersModule())).json
        val event = ShopTabEvent("click", "shop", null, "tap", "tab", "s1")
        event.params = mapOf("page" to "home")
        event.eventTime = 42L

        val text = json.encodeToString(BaseEvent.serializer(), event)
        val back = json.decodeFromString(BaseEvent.serializer(), text)

        assertTrue(text.contains("\"type\":\"shoptabEvents\""))
        assertTrue(back is ShopTabEvent)
        assertEquals(event, back)
        assertEquals("click", back.eventName)
        assertEquals(mapOf("page" to "home"), back.params)
        assertEquals(42L, back.eventTime)
        assertEquals("shoptabEvents", back.eventData)
    }
}
