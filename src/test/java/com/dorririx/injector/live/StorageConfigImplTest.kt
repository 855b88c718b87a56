package com.dorririx.injector.live

import android.app.Application
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.feature_registry.di.startKoinWithoutRemoteValues
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageConfigImplTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        registriesFor(app)
        startKoinWithoutRemoteValues()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun earlierCommentsAreCappedAtFiftyUntilAStorageVariantIsOn() {
        val config = StorageConfigImpl()
        assertEquals("release", config.name)
        assertTrue(config.isEnabled)
        assertEquals(50L, config.count)

        val component = FeatureRegistriesComponentHolder.component
        val altKey = component.storageFeatReg().altGate().uniqueKey
        component.featureRegistry.setMutableFeature(altKey) { isEnabled = true }

        assertNull(StorageConfigImpl().count)
    }
}
