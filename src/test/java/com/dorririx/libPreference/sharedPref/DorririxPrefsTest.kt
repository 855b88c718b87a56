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
    fun valuesWrittenThroughPrefsAreReadByANewStorageInstance() {
        DorririxPrefs.emailId = "someone@example.com"
        PermanentPrefs.consentAgeRange = "18-24"

        assertEquals("someone@example.com", StorageWrapper("DorririxPrefFile", context).getString2("emailId", ""))
        assertEquals("18-24", StorageWrapper("PermanentPrefFile", context).getString2("consentAgeRange", ""))
        assertEquals("", StorageWrapper("DorririxPrefFile", context).getString2("consentAgeRange", ""))
    }
}
