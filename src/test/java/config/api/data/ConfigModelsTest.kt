package config.api.data

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class ConfigModelsTest {

    @Test
    fun decodesAConfigByItsJsonKeys() {
        val json = """{"analyticsConfig":{"enable":true,"repeatDelay":30,"retryDelay":null,"endpoint":"https://a.example/e"},
            "bottomBar":[{"id":"shop","enable":true,"text":"Shop","iconUrl":null,"selectedIcon":null,"routeUrl":"/shop","isNativeRoute":true}],
            "userDeactivationAgreement":null,"deleteAccountInfo":null,
            "featureConfig":{"isManageAccountEnable":false,"manageOrder":{"isEnable":true,"url":"https://a.example/o"}}}"""

        val config = Json.decodeFromString(AlsariaConfigModel.serializer(), json)

        assertEquals("https://a.example/e", config.analyticsConfig?.endPoint)
        assertEquals("/shop", config.bottomTab?.single()?.routeUrl)
        assertEquals("https://a.example/o", config.featureConfig?.manageOrders?.url)
    }
}
