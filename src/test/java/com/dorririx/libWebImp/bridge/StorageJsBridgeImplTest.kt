package com.dorririx.libWebImp.bridge

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageJsBridgeImplTest {

    @Test
    fun pageStorageOutlivesTheBridgeAndStaysApartFromFeatureFlags() {
        val app = RuntimeEnvironment.getApplication()
        StorageJsBridgeImpl(app).apply {
            putString("quiz", "done")
            putInt("score", 7)
            putBoolean("muted", true)
            remove("muted")
        }

        val storage = StorageJsBridgeImpl(app)
        assertEquals("done", storage.getString("quiz", ""))
        assertEquals(7, storage.getInt("score", 0))
        assertFalse(storage.containsKey("muted"))
        assertFalse(FeatureGatingJsBridgeImpl(app).containsKey("quiz"))

        storage.clear()
        assertEquals("none", storage.getString("quiz", "none"))
        assertTrue(app.getSharedPreferences("storage_js_preferences", 0).all.isEmpty())
    }
}
