package com.dorririx.lib_common.di

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceProviderComponentHolderTest {

    @Test
    fun resourceProviderReadsResourcesAndFallsBackForMissingIds() {
        val app = RuntimeEnvironment.getApplication()
        ResourceProviderComponentHolder.setDependencies {
            object : ResourceProviderDependencies {
                override fun getApplication(): Application = app
            }
        }
        val resources = ResourceProviderComponentHolder.component.getResourceProvider()

        assertEquals(app.getString(android.R.string.ok), resources.getString(android.R.string.ok))
        assertEquals("", resources.getString(0x7f7f0001))
        assertNotNull(resources.getDrawable(0x7f7f0002))
    }
}
