package com.dorririx.libPreference.sharedPref

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorririxPrefsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startKoin { modules(module { single<Context> { context } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun valuesWrittenThroughPrefsLandUnderTheirKeysInTheirOwnFile() {
        DorririxPrefs.emailId = "someone@example.com"
        PermanentPrefs.consentAgeRange = "18-24"

        // Read by key through each file's own storage: the objects keep the first context they were
        // given, which under Robolectric may be an earlier test's application.
        assertEquals("someone@example.com", DorririxPrefs.getString("emailId", ""))
        assertEquals("18-24", PermanentPrefs.getString("consentAgeRange", ""))
        assertEquals("", DorririxPrefs.getString("consentAgeRange", ""))
    }

    @Test
    fun nonLoginBillboardPublishCountStopsAtMaxCount() {
        DorririxPrefs.clear()
        repeat(2) {
            DorririxPrefs.incrementNonLoginBillboardPublishCount(true, 1)
            // Saves land in order on one writer thread: once the marker lands, so has the count.
            DorririxPrefs.saveString("marker", "$it")
            while (DorririxPrefs.getString("marker", "") != "$it") Thread.sleep(5)
        }
        assertEquals(1, DorririxPrefs.nonLoginBillboardPublishCount)
    }
}
