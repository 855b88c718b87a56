package com.dorririx.launcher

import com.dorririx.creation.presentation.viewmodels.*
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.launcher.AppLauncherStartTest
import com.dorririx.launcher.ProfileServer
import com.dorririx.launcher.goOnline
import com.dorririx.launcher.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import state.ApiProgress

/**
 * The host's AV media sheet (it opens only from StreamCameraFragment, which is
 * out): the sheet's view model on the started app, paging the host's media from a local profile
 * server.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AVMediaListRulesTest {

    private var failSecondPage = false

    private val server = ProfileServer { path ->
        when (path) {
            "/v4/profile/live-av/u-7" -> page(listOf("a1", "a2"), "/v4/profile/live-av/u-7?page=2")
            "/v4/profile/live-av/u-7?page=2" -> if (failSecondPage) null else page(listOf("a3"), null)
            "/v4/profile/live-av/u-9" -> page(emptyList(), null)
            else -> null
        }
    }

    private fun page(ids: List<String>, next: String?) = """{"data":{"list":[${ids.joinToString(",") {
        """{"id":"$it","thUrl":"https://img.example/$it.jpg","ty":"VIDEO","video":"https://v.example/$it.mp4","resolution":"1280x720","media_type":1,"scaleType":2}"""
    }}]${next?.let { ""","next":"$it"""" } ?: ""}}}"""

    private val viewModels = ViewModelStore()

    private fun sheetVM() = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[AVMediaListViewModel::class.java]

    @After
    fun tearDown() {
        viewModels.clear()
        UserManager.getInstance().setProfile(null)
        server.close()
    }

    @Test
    fun eachPageIsAddedAfterTheLastAndPagingStopsWhenTheServerGivesNoNextPage() {
        server.start()
        goOnline()
        UserManager.getInstance().setProfile(UserProfile("u-7"))
        val vm = sheetVM()

        vm.fetchAVMediaList()
        idleUntil { vm.getLoadState().value == ApiProgress.Loaded }
        assertEquals(listOf("a1", "a2"), vm.getItems().map { it.id })

        vm.onPageEndReached()
        idleUntil { vm.getItems().size == 3 }
        assertEquals(listOf("a1", "a2", "a3"), vm.getItems().map { it.id })
        assertEquals(listOf(1280, 720, 2), vm.getItems()[2].let { listOf(it.width, it.height, it.reqScaleType) })

        // No next page: nothing is asked and the list stays loaded.
        vm.onPageEndReached()
        assertEquals(ApiProgress.Loaded, vm.getLoadState().value)
        assertEquals(2, server.requests.size)
    }

    @Test
    fun aFirstPageWithNoMediaShowsTheEmptyState() {
        server.start()
        goOnline()
        UserManager.getInstance().setProfile(UserProfile("u-9"))
        val vm = sheetVM()
        vm.fetchAVMediaList()
        idleUntil { vm.getLoadState().value != ApiProgress.Loading }
        assertEquals(ApiProgress.Empty, vm.getLoadState().value)
    }

    @Test
    fun aFailedFirstPageIsAnErrorWhileAFailedLaterPageKeepsTheShownItemsAsStale() {
        server.start()
        goOnline()
        failSecondPage = true
        UserManager.getInstance().setProfile(UserProfile("u-8"))
        val empty = sheetVM()
        empty.fetchAVMediaList()
        idleUntil { empty.getLoadState().value == ApiProgress.Error }
        assertEquals(ApiProgress.Error, empty.getLoadState().value)

        viewModels.clear()
        UserManager.getInstance().setProfile(UserProfile("u-7"))
        val vm = sheetVM()
        vm.fetchAVMediaList()
        idleUntil { vm.getLoadState().value == ApiProgress.Loaded }
        vm.onPageEndReached()
        idleUntil { vm.getLoadState().value == ApiProgress.Stale }

        assertEquals(ApiProgress.Stale, vm.getLoadState().value)
        assertEquals(listOf("a1", "a2"), vm.getItems().map { it.id })
    }
}
