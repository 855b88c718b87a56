package app.config

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class ConfigModelGsonTest {

    @Test
    fun parsesRemoteFeatureJsonByItsSerializedKeys() {
        val json = """{"ty":"deeplinkRedirection","enable":true,"data":{"redirectUrl":"https://x.example/r"}}"""
        val config: ConfigModel = Gson().fromJson(json, DeeplinkRedirectionConfig::class.java)

        assertEquals("deeplinkRedirection", config.ty)
        assertEquals(true, config.enable)
        assertEquals("https://x.example/r", (config as DeeplinkRedirectionConfig).data?.redirectUrl)

        val tab = Gson().fromJson("""{"peakSlots":[{"st":"18:00","en":"22:00"}]}""", LiveTabConfig::class.java)
        assertEquals(listOf(TimeSlots("18:00", "22:00")), tab.peakTimeSlots)
    }
}
