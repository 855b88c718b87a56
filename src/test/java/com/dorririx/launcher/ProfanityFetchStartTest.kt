package com.dorririx.launcher

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.worker.ProfanityDataFetchWorker
import com.dorririx.lib_gating_api.MutableFeature
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * From the program's start (as AppInitScheduleTest): with the live tab and the
 * profanity worker switched on remotely, the home screen schedules the word-list fetch
 * (ProfanityWorkScheduler), whose ProfanityDataFetchWorker stores the server's stop words in
 * ProfanityDatabase (a Room store), where the live chat's check finds them.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ProfanityFetchStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val workerFlag get() = FeatureRegistriesComponentHolder.component.liveFeatureGates.workerFeature() as MutableFeature
    private val liveTab get() = FeatureRegistriesComponentHolder.component.liveTabFeatures.liveTab as MutableFeature

    private val server = ProfileServer { path ->
        if (!path.startsWith("/live/consumption/v1/profanity/words")) null
        else """{"gsc":700,"data":{"stopWords":["Grumble","snark"]}}"""
    }

    @Test
    fun homeSchedulesTheWordListFetchWhichStoresTheWords() {
        server.start().withBaseRemoteDataSource()
        workerFlag.booleanValue = true
        liveTab.booleanValue = true
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ProfanityFetch").get(5, TimeUnit.SECONDS).single()
        assertTrue(work.tags.toString(), ProfanityDataFetchWorker::class.java.name in work.tags)
        // Robolectric's WorkManager leaves it waiting for its delay and constraints, so it is run
        // here with the parameters WorkManager gives it
        val params = WorkerParameters(
            work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("no progress") },
            ForegroundUpdater { _, _, _ -> error("no foreground") }
        )
        val result = runBlocking { ProfanityDataFetchWorker(app, params).doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        assertTrue(server.paths.toString(), server.paths.any { it.startsWith("/live/consumption/v1/profanity/words") })
        val words = ProfanityDatabase.getDatabase(app).getStopWordsDao()
        // A text matches a stored word whatever its case; one without any doesn't
        assertTrue(runBlocking { words.findExactMatch("What a GRUMBLE!") })
        assertFalse(runBlocking { words.findExactMatch("what a deal") })
        root.finish()
    }

    @After
    fun reset() {
        server.close()
        workerFlag.booleanValue = false
        liveTab.booleanValue = false
        HomeTabs.clearTabNames()
    }
}
