package com.dorririx.lib_buzz_imp.analytics.performance

import android.app.Application
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_gating_api.booleanFlavor
import com.dorririx.lib_serialization.AppSerializer
import buzz.serialization.AppSerializerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoPerfEventHandlerImplTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        registriesFor(app)
    }

    @Test
    fun aFeedVideosPerfEventKeepsItsFirstUrlAndAShortErrorUntilReleased() {
        val serializer = AppSerializer(null)
        val handler = VideoPerfEventHandlerImpl(AppSerializerHolder(serializer), serializer)

        // Performance events are off by default: nothing is recorded.
        handler.onUrlChanged("https://cdn.example/v/1/master.m3u8")
        assertTrue(handler.extras.isEmpty())

        FeatureRegistriesComponentHolder.instance.getComponent().featureRegistry
            .updateRemoteFeature("isPerfEventEnable", true.booleanFlavor())

        handler.onUrlChanged("https://cdn.example/v/2/master.m3u8")
        handler.onUrlChanged("https://cdn.example/v/3/master.m3u8")
        handler.onPlayerError("E".repeat(300))
        assertEquals("https://cdn.example/v/2/master.m3u8", handler.extras["url"])
        assertEquals(128, handler.extras["error"]?.length)

        // After a release the next video's url is taken again and the old error is gone.
        handler.onRelease()
        handler.onUrlChanged("https://cdn.example/v/4/master.m3u8")
        assertEquals("https://cdn.example/v/4/master.m3u8", handler.extras["url"])
        assertNull(handler.extras["error"])
    }
}
