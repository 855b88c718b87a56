package com.dorririx.lib_vibe_common_api

import com.dorririx.common.di.quiet
import android.app.Application
import app.config.VibesConfig
import com.dorririx.common.appInitImpl.AppInitApiUtil
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.lib_vibe_ui.loader.LoaderTextProvider
import cache.keys.CacheKeyProvider
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VibePlatformSettingsTest {

    @Test
    fun theVibesConfigFromAppInitReachesTheCanvasPlatform() {
        val app = RuntimeEnvironment.getApplication()
        registriesFor(app)
        // The registry's deeplink defaults read the server urls.
        val urls = quiet<CacheKeyProvider> { if (it.returnType == String::class.java) "https://api.example/" else null }
        CommonComponentHolder.dependenciesProvider = {
            quiet<AppComponentDependencies> { if (it.name == "getCacheKeyProvider") urls else null }
        }
        val vibes = Gson().fromJson(
            """{"ty":"vibesConfig","enable":true,"data":{"zoomMax":4.5,"zingLOne":3,
              |"vibeLoaderText":["Warming up","Almost there"],"widgetInteractionBlackList":"nm,rxn,gif",
              |"widgetRenderUrl":"https://widgets.example/render"}}""".trimMargin(),
            VibesConfig::class.java
        )
        AppInitApiUtil().applyFeatures(listOf(vibes))

        val platform = PlatformFactory.createPlatform()
        // Messages of these types stay off the widget stream (MessagingDataSourceImp).
        assertEquals(listOf("nm", "rxn", "gif"), platform.widgetInteractionBlackList)
        assertEquals(4.5f, platform.maxZoom)
        assertEquals(3, VibeCountReader.getCountOne())
        assertEquals("https://widgets.example/render", platform.widgetRenderUrl)
        // The loader cycles through the texts the config sent.
        assertEquals(listOf("Warming up", "Almost there"), LoaderTextProvider.loadTexts())
    }
}
