package com.dorririx.profileImpl.guestprofile

import android.app.Application
import android.content.Context
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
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
class GuestProfileLocalDataSourceTest {

    @Before
    fun setUp() {
        val context: Context = RuntimeEnvironment.getApplication()
        startKoin { modules(module { single<Context> { context } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun storedLoginImagesWinOverTheBuiltInDefaults() = runBlocking {
        val source = GuestProfileLocalDataSource()
        assertEquals(3, source.getData()?.size)

        DorririxPrefs.setLoginBackgroundImagesList(setOf("https://img.test/a.png"))
        // The prefs write runs on an IO coroutine.
        withTimeout(5_000) { while (DorririxPrefs.getLoginBackgroundImagesList(null) == null) delay(20) }

        assertEquals(listOf("https://img.test/a.png"), source.getData())
    }
}
