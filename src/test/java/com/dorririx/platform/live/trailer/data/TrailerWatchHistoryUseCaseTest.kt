package com.dorririx.platform.live.trailer.data

import android.app.Application
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.injector.PlatformDependenciesImpl
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrailerWatchHistoryUseCaseTest {

    @Test
    fun aStreamsTrailerIsOfferedUntilItWasWatchedTheAllowedNumberOfTimes() = runBlocking {
        FragmentUtils.appContext = RuntimeEnvironment.getApplication()
        PlatformComponentHolder.setDependencies { PlatformDependenciesImpl() }
        val trailers = TrailerWatchHistoryUseCase()

        val offered = mutableListOf<Boolean>()
        repeat(3) {
            offered.add(trailers.canShowTrailer("stream1", 2))
            trailers.incrementWatchCount("stream1")
        }
        trailers.incrementWatchCount(null)

        assertEquals(listOf(true, true, false), offered)
        assertEquals(true, trailers.canShowTrailer("stream2", 2))
        assertEquals(false, trailers.canShowTrailer("stream1", 3))
    }
}
