package com.dorririx.core.database

import com.dorririx.common.di.quiet
import android.app.Application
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

    @Test
    fun aMediaRowStoredThroughTheProviderIsReturnedByItsKey() {
        val authority = "com.dorririx.test.provider"
        // the app data provider names the provider's authority
        val appData = quiet<PlaybackStatus> { if (it.name == "getUrl") authority else null }
        CommonComponentHolder.dependenciesProvider = {
            quiet<AppComponentDependencies> { if (it.name == "getNetworkStatus") appData else null }
        }
        CoreComponentHolder.dependenciesProvider = { quiet<CoreDependencies>() }
        Robolectric.setupContentProvider(CoreDbProvider::class.java, authority)
        val resolver = RuntimeEnvironment.getApplication().contentResolver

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
}
