package com.dorririx.composable_respository

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageLoaderUtilsCMPTest {

    @Test
    fun laterCallsGetTheSameLoaderWithTheSharedOneGigabyteDiskCache() {
        val app = RuntimeEnvironment.getApplication()
        val loader = ImageLoaderUtilsCMP.getImageLoader(context = app)
        assertSame(loader, ImageLoaderUtilsCMP.getImageLoader(context = app.baseContext))
        assertEquals(1024L * 1024L * 1024L, loader.diskCache!!.maxSize)
    }
}
