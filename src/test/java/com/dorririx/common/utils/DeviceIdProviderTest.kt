package com.dorririx.common.utils

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.di.quiet
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import org.junit.After
import org.junit.Assert.assertEquals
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
class DeviceIdProviderTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theSharedAndroidIdGivesAnEmptyDeviceIdNotTheTextNull() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        startKoin { modules(module { single<Context> { app } }) }
        val dependencies = quiet<AppComponentDependencies>()
        CommonComponentHolder.dependenciesProvider = { dependencies }
        DorririxPrefs.prefs.putString("device_id", null)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")

        assertEquals("", DeviceIdProvider.getDeviceId())
    }
}
