package com.dorririx.core.database

import com.dorririx.common.di.quiet
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import app.player.state.PlaybackStatus
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreDbProviderTest {

    private fun resolver(): ContentResolver {
        val authority = "com.dorririx.test.provider"
        // the app data provider names the provider's authority
        val appData = quiet<PlaybackStatus> { if (it.name == "getUrl") authority else null }
        CommonComponentHolder.dependenciesProvider = {
            quiet<AppComponentDependencies> { if (it.name == "getNetworkStatus") appData else null }
        }
        CoreComponentHolder.dependenciesProvider = { quiet<CoreDependencies>() }
        Robolectric.setupContentProvider(CoreDbProvider::class.java, authority)
        return RuntimeEnvironment.getApplication().contentResolver
    }

    @Test
    fun aMediaRowStoredThroughTheProviderIsReturnedByItsKey() {
        val resolver = resolver()

        val stored = resolver.insert(DatabaseContract.LocalMedia.CONTENT_URI, ContentValues().apply {
            put("key", "/sdcard/DCIM/clip.mp4")
            put("val", "thumb.jpg")
            put("wd", 720)
            put("hg", 1280)
        })

        assertNotNull(stored)
        resolver.query(DatabaseContract.LocalMedia.CONTENT_URI, arrayOf("val", "wd", "hg"), "key = ?", arrayOf("/sdcard/DCIM/clip.mp4"), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("thumb.jpg", it.getString(0))
            assertEquals(720, it.getInt(1))
            assertEquals(1280, it.getInt(2))
        }
    }

    @Test
    fun aListPageStoredAgainUnderItsLinkReplacesTheOldPage() {
        val resolver = resolver()
        val link = "/v1/feed?page=1"
        resolver.insert(DatabaseContract.ListData.CONTENT_URI, ContentValues().apply { put("link", link); put("data", "old") })
        resolver.insert(DatabaseContract.ListData.CONTENT_URI, ContentValues().apply { put("link", link); put("data", "new") })

        resolver.query(DatabaseContract.ListData.CONTENT_URI, arrayOf("data"), "link = ?", arrayOf(link), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("new", it.getString(0))
        }
    }
}
