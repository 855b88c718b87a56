package com.dorririx.homeImpl.handler

import analytics.RemoteConfig
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesDependencies
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_gating_api.FeatureEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedTabDeepLinkHandlerTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        FeatureRegistriesComponentHolder.dependenciesProvider = {
            object : FeatureRegistriesDependencies {
                override fun getApplication(): Application = app
                override fun getFeatureGating(): FeatureEnvironment = object : FeatureEnvironment {
                    override val isDebugBuild: Boolean = false
                }
            }
        }
        // No remote config values are fetched in a test: every flag reads its default.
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
    fun withDefaultFlagsOnlyTheShopTabShowsAndFeedLinksAreRefused() {
        // Neither the native buzz feed nor the web page flag is on, so there is no feed tab.
        assertEquals(listOf("shopTab"), HomeTabs.tabNames)
        assertEquals(-1, FeedTabDeepLinkHandler.getPosition())
        assertFalse(FeedTabDeepLinkHandler.handleDeepLink(app, "https://www.app.example/discover/trends/a", "discover"))
        assertNull(FeedTabDeepLinkHandler.getPendingUrl())
    }

    @Test
    fun aFeedLinkReplacesTheConfiguredFeedOnlyWhenItIsOnThatFeedsPath() {
        val base = "https://www.app.example/discover/trends/?src=tab"
        val onPath = "https://www.app.example/discover/trends/summer?id=3"
        val elsewhere = "https://www.app.example/discover/fashion/summer"
        assertEquals(onPath, FeedTabDeepLinkHandler.resolveFeedUrl(onPath, base))
        assertEquals(base, FeedTabDeepLinkHandler.resolveFeedUrl(elsewhere, base))
        assertEquals(base, FeedTabDeepLinkHandler.resolveFeedUrl(null, base))
        assertNull(FeedTabDeepLinkHandler.resolveFeedUrl(onPath, null))
    }
}
