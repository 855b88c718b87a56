package com.dorririx.homeImpl.handler

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.feature_registry.di.startKoinWithoutRemoteValues
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.common.utils.FragmentUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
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
        registriesFor(app)
        startKoinWithoutRemoteValues()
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
