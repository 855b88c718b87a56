package com.dorririx.launcher

import analytics.core.UploadErrorCallback
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dorririx.analytics_imp.worker.AnalyticsWorker
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_imp.di.AnalyticsComponent
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.analytics_imp.di.AnalyticsComponentImpl
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.injector.analytics.AnalyticsFeatureConfigImpl
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_gating_api.stringFlavor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import monitoring.AnalyticsWatcher
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * From the program's start: an event logged through AnalyticsComponentHolder (set
 * up by Injector) is stored; when the app goes to the background (StartupHandler) the scheduler
 * enqueues AnalyticsWorker, which uploads the batch to the events server (a local HTTPS
 * MockWebServer named by the program's analyticsEndPoint flag) and clears what it sent.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AnalyticsUploadStartTest {

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()

    private val programDependencies = AnalyticsComponentHolder.dependenciesProvider
    private val programComponent = AnalyticsComponentHolder.analyticsComponent

    private val originalEndPoint = endPoint().flavor
    private val notes = CopyOnWriteArrayList<String>()

    private fun endPoint() =
        FeatureRegistriesComponentHolder.component.analyticsWorkerFeatures.analyticsEndPoint as MutableFeature

    // The analytics component is built once per process (the first start); this test's is put back.
    @After
    fun tearDown() {
        replaceAnalyticsComponent(programComponent)
        AnalyticsComponentHolder.dependenciesProvider = programDependencies
        endPoint().updateFlavor(originalEndPoint)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("analytics" to false))
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelUniqueWork("AnalyticsSingleWorker")
        server.shutdown()
    }

    @Test
    fun aLoggedEventIsUploadedInTheBackgroundAndClearedFromTheStore() = runBlocking {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.enqueue(MockResponse().setBody("{}"))
        server.start()
        // The events server the app is given (the flag) and analytics switched on (remote config)
        endPoint().updateFlavor("https://localhost/eventserver/api/publish/analytics-events".stringFlavor())
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("analytics" to true))
        val injected = programDependencies!!()
        val local = object : AnalyticsComponent by injected {
            override val analyticsFeatureConfig = AnalyticsFeatureConfigImpl(RuntimeEnvironment.getApplication())
            override val networkClientNew = localClient(certificate, server.port)
            // What the pipeline reports, kept for the failure message
            override val analyticsExceptionReporting = object : UploadErrorCallback {
                override fun onError(e: Exception) {
                    notes += e.toString()
                }
            }
            override val analyticsWatcher = object : AnalyticsWatcher {
                override fun onEvent(eventName: String) {
                    notes += eventName
                }
                override fun logEvent(eventName: String, message: String) {
                    notes += "$eventName: $message"
                }
            }
        }
        replaceAnalyticsComponent(null)
        AnalyticsComponentHolder.dependenciesProvider = { local }
        goOnline()

        val manager = AnalyticsComponentHolder.analyticsComponent.analyticsManager
        manager.insertEvent(EngagementEvent("click", "home_tabs", mapOf("tab" to "shop"), "tab_click", null, null, null, null))
        withTimeout(10_000) { manager.queryEvents("tab_click").first { it.isNotEmpty() } }
        // What StartupHandler does when the app goes to the background
        AnalyticsComponentHolder.analyticsComponent.analyticsScheduler.start()

        // The scheduler enqueued the worker; Robolectric's WorkManager leaves it waiting for its
        // network constraint, so it is run here with the parameters WorkManager gives it
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork("AnalyticsSingleWorker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertTrue(work.tags.toString(), AnalyticsWorker::class.java.name in work.tags)
        val params = WorkerParameters(
            work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("no progress") },
            ForegroundUpdater { _, _, _ -> error("no foreground") }
        )
        val result = AnalyticsWorker(RuntimeEnvironment.getApplication(), params).doWork()

        val upload = server.takeRequest(5, TimeUnit.SECONDS)
        assertNotNull(notes.toString(), upload)
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals("/eventserver/api/publish/analytics-events", upload!!.path)
        val body = upload.body.readUtf8()
        assertTrue(body, body.contains("\"engagementEvents\":[{"))
        assertTrue(body, body.contains("\"act\":\"tab_click\""))
        assertTrue(manager.queryEvents("tab_click").first().isEmpty())
    }

    /** The component the holder hands out is built by AnalyticsComponentImpl.get once, and kept. */
    private fun replaceAnalyticsComponent(component: AnalyticsComponentImpl?) {
        AnalyticsComponentImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, component)
        val delegate = AnalyticsComponentHolder::class.java.getDeclaredField("componentHolderDelegate")
            .apply { isAccessible = true }.get(AnalyticsComponentHolder)
        delegate.javaClass.getDeclaredField("componentRef").apply { isAccessible = true }.set(delegate, null)
    }
}
