package com.dorririx.launcher

import com.dorririx.core.database.DatabaseContract
import com.dorririx.homeImpl.services.CacheClearService
import eventlog.EventCache
import androidx.work.NetworkType
import androidx.work.WorkManager
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start (as AppLauncherStartTest): the manifest's
 * CacheClearService, started while no screen of the app is in front, clears the stored events
 * (EventCache, kept through CoreDbProvider) and the cache folder; MyApplication schedules the
 * hourly EventFlushWorker.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ShellBackgroundWorkTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun inTheBackgroundTheCacheClearServiceClearsStoredEventsAndTheCacheFolder() {
        // A post's details, as SeePostFragment keeps a fetched post
        EventCache.getInstance().saveBulk(JSONObject("""{"p-9":{"id":"p-9","title":"Chai walk"}}"""))
        idleUntil { storedRows("p-9") == 1 }
        assertTrue(storedRows("p-9") == 1)
        val thumb = File(app.externalCacheDir, "thumb-p-9.jpg").apply { writeText("jpeg") }

        Robolectric.buildService(CacheClearService::class.java).create().startCommand(0, 1)

        assertFalse(thumb.exists())
        assertTrue(storedRows("p-9") == 0)
        assertNull(EventCache.getInstance().getJson("p-9"))
    }

    @Test
    fun theStartSchedulesTheHourlyEventFlush() {
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("EVENT_FLUSH_WORKER").get(5, TimeUnit.SECONDS)

        assertEquals(1, work.size)
        assertEquals(TimeUnit.HOURS.toMillis(1), work[0].periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, work[0].constraints.requiredNetworkType)
    }

    private fun storedRows(eid: String): Int =
        app.contentResolver.query(DatabaseContract.OffFeedData.CONTENT_URI, null, "eid = ?", arrayOf(eid), null)
            .use { it?.count ?: 0 }
}
