package com.dorririx.launcher

import android.content.ContentValues
import android.database.ContentObserver
import com.dorririx.database.AppDbProvider
import com.dorririx.database.DbContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * AppDbProvider on the started app. The manifest gives its authority to
 * CoreDbProvider, so the test attaches it there in CoreDbProvider's place.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AppDbProviderStartTest {

    @Test
    fun anOfflineCallStoredThroughTheProviderIsReturnedAndItsRawQueryCountsIt() {
        Robolectric.setupContentProvider(AppDbProvider::class.java, DbContract.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val calls = DbContract.OfflineNetworkCalls.CONTENT_URI

        val stored = resolver.insert(calls, ContentValues().apply {
            put("url", "/v1/like")
            put("method", "POST")
            put("body", "{\"id\":\"s1\"}")
        })

        assertNotNull(stored)
        resolver.query(calls, arrayOf("url", "body"), "method = ?", arrayOf("POST"), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("/v1/like", it.getString(0))
            assertEquals("{\"id\":\"s1\"}", it.getString(1))
        }
        assertEquals(1, resolver.delete(calls, "url = ?", arrayOf("/v1/like")))
        // the raw-query route runs the SQL its selection holds
        val raw = DbContract.BASE_URI.buildUpon().appendPath("raw_query").build()
        resolver.query(raw, null, "SELECT COUNT(*) FROM offline_network_calls", null, null)!!.use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
    }

    @Test
    fun readingTheOfflineCallsDoesNotTellTheirWatchersTheyChanged() {
        Robolectric.setupContentProvider(AppDbProvider::class.java, DbContract.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val calls = DbContract.OfflineNetworkCalls.CONTENT_URI
        var changes = 0
        resolver.registerContentObserver(calls, true, object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) { changes++ }
        })

        resolver.query(calls, null, null, null, null)!!.close()

        assertEquals(0, changes)
    }
}
