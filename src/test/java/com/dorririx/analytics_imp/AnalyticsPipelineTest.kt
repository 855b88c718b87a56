package com.dorririx.analytics_imp

import analytics.core.DeviceIdProvider
import analytics.core.UploadErrorCallback
import android.app.Application
import android.content.Context
import app.analytics2.AnalyticsEventParser
import app.state3.MediaSnapshot
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.analytics_imp.worker.AnalyticsWorker
import java.util.UUID
import java.util.concurrent.Executors
import com.dorririx.analytics_imp.di.AnalyticsComponent
import com.dorririx.analytics_imp.di.AnalyticsEventParsersProvider
import com.dorririx.analytics_imp.di.AnalyticsModule
import com.dorririx.analytics_imp.di.AnalyticsSerializersModule
import com.dorririx.core_networking.mockServer
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_serialization.SerializerModuleProvider
import com.dorririx.login_api.LoggedInUserData
import config.api.data.AnalyticsConfig
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.respondError
import io.ktor.client.engine.mock.toByteArray
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import monitoring.AnalyticsWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsPipelineTest {

    private val requests = mutableListOf<HttpRequestData>()

    private val mockClientProvider = mockServer(requests) { respond("{}") }

    private var collectorHost: String? = "collector.test"
    private val uploadErrors = mutableListOf<Exception>()

    private val deps = object : AnalyticsComponent {
        override val context: Context = RuntimeEnvironment.getApplication()
        override val analyticsFeatureConfig = object : MediaSnapshot {
            override val id: String? get() = collectorHost
            override val positionMillis = 0L
            override val durationMillis = 0L
            override val isLive = false
            override val title: String? = null
            override val tags = listOf("v1", "events")
        }
        override val analyticsConfig: AnalyticsConfig? = null
        override val networkClientNew = NetworkClientNew(mockClientProvider, null, null, false)
        override val surfaceAnalyticsFeatureConfig = object : DeviceIdProvider {
            override fun isEnabled() = false
            override fun glanceId(): String? = null
            override fun glanceUId(): String? = null
            override fun glanceSId(): String? = null
            override fun glanceActivitySId(): String? = null
            override fun reg() = false
            override fun sdk() = false
            override fun st() = false
            override fun ses() = false
            override fun impression() = false
            override fun deepLink() = false
            override fun surfaceEventData(): String? = "wifi"
            override fun origin(): String? = null
            override fun distribution(): String? = null
            override fun countryCode(): String? = null
        }
        override val appSerializer = AppSerializer(listOf(object : SerializerModuleProvider {
            override fun getModule() = AnalyticsSerializersModule.serializersModule
        }))
        override val analyticsWatcher: AnalyticsWatcher? = null
        override val analyticsExceptionReporting = object : UploadErrorCallback {
            override fun onError(e: Exception) {
                uploadErrors.add(e)
            }
        }
        override val eventParsersProvider = object : AnalyticsEventParsersProvider {
            override val parsers = emptyList<AnalyticsEventParser>()
        }
        override val loggedInUserData = object : LoggedInUserData {
            override fun isAnonymousUser() = true
            override fun getGuestId(): String? = "guest-1"
            override fun getName(): String? = null
            override fun getImage(): String? = null
            override fun getUserId(): String? = null
        }
    }

    @Test
    fun loggedEventIsStoredThenFlushUploadsItAndClearsTheStore() = runBlocking {
        val manager = AnalyticsModule(deps).analyticsManager
        manager.removeByName("push")

        manager.insertEvent(
            EngagementEvent("click", "home_tabs", mapOf("tab" to "shop"), "tab_click", null, null, null, null)
        )
        val stored = withTimeout(10_000) { manager.queryEvents("tab_click").first { it.isNotEmpty() } }
        assertEquals("engagementEvents", stored.single().serialisedName)

        val progress = manager.getStoreSize().toList()

        assertEquals(100.0, progress.last(), 0.0)
        val upload = requests.single()
        assertEquals("https://collector.test/v1/events", upload.url.toString())
        val body = upload.body.toByteArray().decodeToString()
        assertTrue(body, body.contains("\"engagementEvents\":[{"))
        assertTrue(body, body.contains("\"act\":\"tab_click\""))
        assertTrue(body, body.contains("\"app_src\":\"push\""))
        assertTrue(manager.queryEvents("tab_click").first().isEmpty())
        assertTrue(uploadErrors.isEmpty())
    }

    @Test
    fun workerUploadsTheStoredBatchAndClearsIt() = runBlocking {
        AnalyticsComponentHolder.dependenciesProvider = { deps }
        val component = AnalyticsComponentHolder.analyticsComponent
        component.analyticsManager.insertEvent(
            ImpressionEvent("impression", "shop_tab", mapOf("pos" to "1"), "view", "feed", null)
        )
        withTimeout(10_000) { component.analyticsManager.queryEvents("shop_tab").first { it.isNotEmpty() } }
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, listOf(AnalyticsWorker::class.java.name, "AnalyticsSingleWorker"),
            WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(),
            WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("no progress") },
            ForegroundUpdater { _, _, _ -> error("no foreground") }
        )

        val result = AnalyticsWorker(deps.context, params).doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        val body = requests.single().body.toByteArray().decodeToString()
        assertTrue(body, body.contains("\"impressionEvents\":[{"))
        assertTrue(component.analyticsManager.queryEvents("shop_tab").first().isEmpty())
    }

    @Test
    fun uploadWithoutCollectorHostFailsAndKeepsTheEvents() = runBlocking {
        collectorHost = null
        val module = AnalyticsModule(deps)
        module.analyticsManager.insertEvent(
            EngagementEvent("click", "live", null, "view_show_tile", "show_tile", "s1", "c1", null)
        )
        withTimeout(10_000) { module.analyticsManager.queryEvents("view_show_tile").first { it.isNotEmpty() } }

        assertFalse(module.analyticsEmitter.uploadBatches(5))

        assertTrue(requests.isEmpty())
        assertEquals(1, uploadErrors.size)
        assertEquals(1, module.analyticsManager.queryEvents("view_show_tile").first().size)
    }

    @Test
    fun uploadAnsweredWithAServerErrorFailsAndKeepsTheEvents() = runBlocking {
        val module = AnalyticsModule(object : AnalyticsComponent by deps {
            override val networkClientNew =
                NetworkClientNew(mockServer(requests) { respondError(HttpStatusCode.InternalServerError) }, null, null, false)
        })
        module.analyticsManager.insertEvent(
            EngagementEvent("click", "live", null, "view_show_tile", "show_tile", "s1", "c1", null)
        )
        withTimeout(10_000) { module.analyticsManager.queryEvents("view_show_tile").first { it.isNotEmpty() } }

        assertFalse(module.analyticsEmitter.uploadBatches(5))

        assertEquals(1, requests.size)
        assertEquals(1, module.analyticsManager.queryEvents("view_show_tile").first().size)
    }
}
