package com.dorririx.dorririx_core_live.di

import android.app.Application
import android.content.Context
import app.analytics.events.EventLogger
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource
import datasource.AbstractClientDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreLiveComponentHolderTest {

    /** A messaging client that records its calls and refuses to open. */
    private class RefusingRtmClient : AbstractClientDataSource() {
        val calls = mutableListOf<String>()
        override fun initialize(appContext: Context, appId: String, liveEventsLogger: EventLogger) {
            calls.add("initialize $appId")
        }
        override fun configureLogOff(logOffBufferMs: Long, useEarlyLogOffStrategy: Boolean) {
            calls.add("logOff $logOffBufferMs $useEarlyLogOffStrategy")
        }
        override fun isLoggedIn() = false
        override suspend fun open(): Boolean {
            calls.add("open")
            return false
        }
        override suspend fun close() = true
        override suspend fun events(): Flow<AgoraEvent> = emptyFlow()
    }

    @Test
    fun theInjectedClientSourceOpensMessagingFirstAndNeedsInitializing() = runBlocking {
        val rtm = RefusingRtmClient()
        CoreLiveComponentHolder.dependencies = {
            object : CoreLiveFeatureDependencies {
                override fun getClientDataSource(userType: CoreLiveFeatureDependencies.UserType) = rtm
                override val rtcClientDataSource = RtcClientDataSource()
            }
        }
        val source = CoreLiveComponentHolder.componentApi.getDataSourceProvider().provide()

        val uninitialized = runCatching { source.isActive() }
        assertEquals("Agora Client not initialized", uninitialized.exceptionOrNull()?.message)

        source.initialize(RuntimeEnvironment.getApplication(), null, "app-1", object : EventLogger {
            override fun logEvent(eventType: String, errorCode: Int?, errorMessage: String?, action: String?, context: String?, source: String?, extras: String?) {}
        })
        source.setLogOffStrategy(3000L, true)
        // The messaging client refuses, so the RTC engine is never created, and open reports false.
        assertFalse(source.isActive())
        assertEquals(listOf("logOff 3000 true", "initialize app-1", "open"), rtm.calls)
    }
}
