package com.shop.config

import android.app.Application
import app.state2.Result2
import com.shop.config.api.viewModel.AlsariaConfigViewModel
import config.api.data.AlsariaConfigModel
import config.api.data.BottomBar
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.CloutConfigCache

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlsariaConfigViewModelTest {

    /** Keeps the version code of each config fetch. */
    private val fetchedVersions = LinkedBlockingQueue<Int>()

    private val cache = object : CloutConfigCache {
        override suspend fun fetchAlsariaConfig(appVersion: Int, platform: String): Flow<Result2<AlsariaConfigModel>> {
            fetchedVersions.put(appVersion)
            return emptyFlow()
        }

        override fun loadAlsariaConfig(appVersion: Int?, appVersionName: String?, platform: String) = Unit

        override fun saveBottomTab(bottomTab: List<BottomBar>?) = Unit
    }

    private fun versionCodeFetchedFor(versionName: String): Int? {
        AlsariaConfigViewModel(cache).fetchAlsariaConfig(versionName, "android")
        return fetchedVersions.poll(5, TimeUnit.SECONDS)
    }

    @Test
    fun aTwoDigitMinorVersionFetchesItsOwnConfig() {
        assertEquals(231, versionCodeFetchedFor("2.3.1"))
        assertEquals(230, versionCodeFetchedFor("2.3"))
        val twoTen = versionCodeFetchedFor("2.10.0")
        val three = versionCodeFetchedFor("3.0.0")

        assertEquals(300, three)
        assertNotEquals(three, twoTen)
        assertEquals(twoTen, versionCodeFetchedFor("2.10"))
    }
}
