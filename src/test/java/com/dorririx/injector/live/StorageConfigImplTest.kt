package com.dorririx.injector.live

import android.app.Application
import analytics.RemoteConfig
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesDependencies
import com.dorririx.lib_gating_api.FeatureEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageConfigImplTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FeatureRegistriesComponentHolder.dependenciesProvider = {
            object : FeatureRegistriesDependencies {
                override fun getApplication(): Application = app
                override fun getFeatureGating(): FeatureEnvironment = object : FeatureEnvironment {
                    override val isDebugBuild: Boolean = false
                }
            }
        }
        val noRemoteValues = object : RemoteConfig {
            override fun init() {}
            override fun fetch() {}
            override fun fetchAndActivate(activateFetched: () -> Unit) {}
            override fun getBoolean(key: String) = false
            override fun getLong(key: String) = 0L
            override fun getString(key: String) = ""
        }
        startKoin { modules(module { single<RemoteConfig> { noRemoteValues } }) }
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
