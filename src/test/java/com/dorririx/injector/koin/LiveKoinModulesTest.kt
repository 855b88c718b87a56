package com.dorririx.injector.koin

import android.app.Application
import android.content.Context
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcChannelDataSource
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcClientDataSource
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcDataSource
import datasource.IRtcDataSource
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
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
class LiveKoinModulesTest {

    @Test
    fun withNoSavedCreationConfigTheLiveSessionRunsOnTheAntMediaBackend() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        // The creation config reads the app's preferences through Koin's Context.
        val koin = startKoin { modules(module { single<Context> { app } }) }.koin
        try {
            koin.loadModules(getLiveModules())

            val source = koin.get<IRtcDataSource>()

            assertTrue(source is AmsRtcDataSource)
            assertTrue(source.getChannelDataSource() is AmsRtcChannelDataSource)
            assertSame(koin.get<AmsRtcClientDataSource>(), source.getClientDataSource())
        } finally {
            stopKoin()
        }
    }
}
